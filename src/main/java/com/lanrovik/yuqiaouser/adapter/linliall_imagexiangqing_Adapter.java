/*
 * Backs the image grid on the post detail screen, showing one linli_all_image string per cell
 * through ImageLoader. Tapping a cell copies its string into the image field and then builds
 * popupwindows_iamgetwo, which reads that field to show the picture full screen. Tapping the
 * popup's container closes it.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanrovik.yuqiaouser.LinlixiangqingActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.linli_all_image;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class linliall_imagexiangqing_Adapter extends BaseAdapter{

	private LinlixiangqingActivity context;
	public List<linli_all_image> lists = new ArrayList<linli_all_image>();
	private ViewHolder holder;
	/**
	 * Set by a cell click immediately before the popup is constructed, since the popup reads it
	 * during construction.
	 */
	private String image;
	
	/**
	 * Takes the detail activity itself as context and keeps the caller's list, not a copy.
	 */
	public linliall_imagexiangqing_Adapter(LinlixiangqingActivity context,List<linli_all_image> beans2)
	{
		this.context=context;
		this.lists=beans2;
	}
	
	 @Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.linliall_image_item, null);
			  holder.item_linliimage=(ImageView) convertView.findViewById(R.id.imageView_linli);
			  convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		    ImageLoader.getInstance().displayImage(
					lists.get(position).getImageString(), holder.item_linliimage,
	 				Util.lunbo(R.drawable.item_icon1));
		    
		    // The listener is attached again on every bind, so a recycled cell opens the image for
		    // its current position.
		    holder.item_linliimage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					image=lists.get(position).getImageString();
					new popupwindows_iamgetwo(context, holder.item_linliimage);
				}
			});
			return convertView;
		}

	class ViewHolder {
		ImageView item_linliimage;
		ImageView iamge_xianshi;
		RelativeLayout imageview_relout;
		
	}
	
	 //图片点击取放大
		public class popupwindows_iamgetwo extends PopupWindow {
	        
			/**
			 * Full screen and anchored at the bottom, with the item_icon1 option from Util.lunbo
			 * passed when loading the outer image field.
			 */
			public popupwindows_iamgetwo(Context context, View parent) {

				View view = View.inflate(context, R.layout.popupwindows_image, null);		
				 view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
				 RelativeLayout pop=(RelativeLayout) view.findViewById(R.id.relout_bitmap);
				 pop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
				
				
				setWidth(LayoutParams.MATCH_PARENT);
				setHeight(LayoutParams.MATCH_PARENT);
				setBackgroundDrawable(new BitmapDrawable());
				setFocusable(true);
				setOutsideTouchable(true);
				setContentView(view);
				showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				update();	
				 ImageView btimage=(ImageView) view.findViewById(R.id.imageView_popuword);
			     ImageLoader.getInstance().displayImage(
			    		  image, btimage,
			    		  Util.lunbo(R.drawable.item_icon1));
			     pop.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
	       }
}
