/*
 * Fills a fixed eight-cell grid of shop photos from a list of HomeShopsBean, using the same reuse,
 * image-loading and click pattern as ShoppingAdapter but with no index offset. Tapping a cell
 * backed by a bean opens ShopdetailActivity with that shop's id when a user id is stored;
 * otherwise a popup is created.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.ShopdetailActivity;
import com.lanrovik.yuqiaouser.bean.HomeShopsBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

public class ShopsAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeShopsBean> beans;

	public ShopsAdapter(Context context, List<HomeShopsBean> beans) {
		this.mContext = context;
		this.beans = beans;
	}

	/**
	 * Only swaps the reference; visible cells change when the grid next rebinds them, for example
	 * after notifyDataSetChanged.
	 */
	public void setBeans(List<HomeShopsBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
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
		if(beans.size()!=0&&beans.size()>0&&beans.size()>position){
			// Cell p shows bean p: with 3 shops, cells 0–2 load photos and cells 3–7 show
			// empty_photo, and shops past the eighth never appear.
			ImageLoader.getInstance().displayImage(beans.get(position).getShopPhoto(), holder.iv_home_iv);
		}else{
			holder.iv_home_iv.setImageResource(R.drawable.empty_photo);
		}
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
				if("".equals(Util.getStrmessage(Const.USER_ID, mContext))){
					new Popupwindows_two(mContext, v);
				}else{
					// Mirrors the getView bound, so placeholder cells do nothing when tapped.
					if(position<beans.size()){
					Intent intent = new Intent(mContext, ShopdetailActivity.class);
					intent.putExtra("shopId", beans.get(position).getShopId());
					mContext.startActivity(intent);
					}
				}
			}
		});
	}
}
