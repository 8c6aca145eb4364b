/*
 * Fills a fixed eight-cell image grid from a list of HomeGoodsBean, offset by two, and opens
 * NearShoppingDetailActivity for a tapped cell. getView reuses each cell through a ViewHolder kept
 * as the view tag, loads the photo with ImageLoader or shows empty_photo, then binds a listener
 * through AddOnclick. Taps go through only when a user id is stored.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.NearShoppingDetailActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.HomeGoodsBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

public class ShoppingAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeGoodsBean>beans;
	public ShoppingAdapter(Context context, List<HomeGoodsBean>beans) {
		this.mContext = context;
		this.beans = beans;
	}
	public void setBeans(List<HomeGoodsBean>beans){
		this.beans = beans;
	}
	@Override
	public int getCount() {
		// Always eight cells, whatever the list size; cells with no matching bean show the
		// placeholder.
		return 8;
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_shopping_pics, null);
			holder.iv_home_iv = (ImageView) convertView
					.findViewById(R.id.iv_home_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the first two goods are shown elsewhere, so this grid starts at index 2
		if(beans.size()!=0&&beans.size()>2&&beans.size()-2>position){
			// Reached only when bean position+2 exists: with 5 beans, cells 0–2 load beans 2–4 and
			// cells 3–7 take the else branch.
			ImageLoader.getInstance().displayImage(beans.get(position+2).getGoodsPhoto(), holder.iv_home_iv);
		}else{
			holder.iv_home_iv.setImageResource(R.drawable.empty_photo);
		}
		
		// Rebound on every call because a recycled view still carries the listener for its
		// previous position.
		AddOnclick(position, convertView);
		return convertView;
	}
	private final class ViewHolder {
		private ImageView iv_home_iv;
	}
	
	private void AddOnclick(final int position, View convertView) {
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no stored user id, a Popupwindows_two is built from the context and tapped
				// view instead of navigating.
				if("".equals(Util.getStrmessage(Const.USER_ID, mContext))){
					new Popupwindows_two(mContext, v);
				}else{
				// Same bound as getView, so placeholder cells ignore taps.
				if(position<beans.size()-2){
				Intent intent = new Intent(mContext, NearShoppingDetailActivity.class);
				intent.putExtra("goodsName", beans.get(position+2).getGoodsName());
				intent.putExtra("id", beans.get(position+2).getGoodsId());
				mContext.startActivity(intent);
				}
			}}
		});
	}
}
