/*
 * Shows an array of image URLs as rows inflated from score_shop_pic. Each image is stretched to
 * the parent's width and given a height equal to the screen width in pixels. getScreen reads the
 * screen metrics through the Activity's window manager, so the context passed in must be an
 * Activity. A null array gives no rows.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.R;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

public class ScoreShopPicsAdapter extends BaseAdapter {
	
	private Context mContext;
	private String[] pics;
	
	public ScoreShopPicsAdapter(Context mContext,String[] pics) {
		super();
		this.mContext = mContext;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics == null ? 0 : pics.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.score_shop_pic, null);

			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Metrics are read again on every bind. On a screen 1080 pixels wide, each image row is
		// 1080 pixels tall.
		DisplayMetrics dm = getScreen(mContext);
		
        LayoutParams para = holder.iv_pic.getLayoutParams();

        para.height = dm.widthPixels;
        para.width = LayoutParams.MATCH_PARENT;
        
        // The changed params object is set back on the view so it lays out again at the new size.
        holder.iv_pic.setLayoutParams(para);
		
		ImageLoader.getInstance().displayImage(pics[position], holder.iv_pic, Util.lunbo(R.drawable.empty_photo));
		return convertView;
	}
	
	/**
	 * Casts the context to Activity, so any other Context type throws ClassCastException here.
	 */
	public DisplayMetrics getScreen(Context context) {
		// 获取屏幕分辨率
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics;
	}
	
	private final class ViewHolder {
		private ImageView iv_pic;
	}
}
