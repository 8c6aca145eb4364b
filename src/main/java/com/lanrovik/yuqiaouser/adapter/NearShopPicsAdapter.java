/*
 * Feeds a grid with one ImageView per picture URL from a string array. Each URL is loaded through
 * the shared ImageLoader with options that Util.lunbo builds from empty_photo.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.R;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

/**
 * 商品评价中的晒图，一格一张（格子大小由 near_shop_pic 定）
 */
public class NearShopPicsAdapter extends BaseAdapter {

	private Context mContext;
	private String[] pics;

	public NearShopPicsAdapter(Context mContext, String[] pics) {
		super();
		this.mContext = mContext;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		// 评价没有图片时 commentImages 为 null
		return pics == null ? 0 : pics.length;
	}

	@Override
	public Object getItem(int arg0) {
		// Items are not exposed here (null item, id 0), so a click handler must index pics itself
		// to know which picture was tapped.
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
			convertView = View.inflate(mContext, R.layout.near_shop_pic, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A load is requested on every bind, so a recycled ImageView is retargeted to this
		// position's URL.
		ImageLoader.getInstance().displayImage(pics[position], holder.iv_pic, Util.lunbo(R.drawable.empty_photo));
		return convertView;
	}

	private final class ViewHolder {
		private ImageView iv_pic;
	}
}
