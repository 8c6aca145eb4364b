/*
 * Renders ScoreShopBean items into rows inflated from item_score_two: the photo through
 * ImageLoader, plus the name, description and score with a fixed suffix. Each row has two click
 * targets. The row body opens ScoreShopDetialActivity with the name and id. The exchange button
 * opens ExchangeInformationActivity with the item's details, the first shop address, the position,
 * the adapter's content string and a fixed "from" value of "2". The list and content can be
 * replaced through setters. Content is read when the button is tapped, not when the row is bound.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.ExchangeInformationActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.ScoreShopDetialActivity;
import com.lanrovik.yuqiaouser.bean.ScoreShopBean;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

public class ScoreShopTwoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null, which gives an empty list view through getCount. getView is only asked for
	 * positions below that count.
	 */
	private List<ScoreShopBean> list;
	private String content;

	public ScoreShopTwoAdapter(Context mContext, List<ScoreShopBean> list, String content) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.content = content;
	}

	/**
	 * Also applies to taps on rows already shown, because the exchange handler reads this field
	 * when it fires.
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Does not notify the view, so call notifyDataSetChanged after replacing the list.
	 */
	public void setList(List<ScoreShopBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once per inflated row. The ViewHolder kept in the tag serves
		// every later rebinding of that recycled view.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.item_score_two, null);
			
			holder.iv_score_shops_iv = (ImageView) convertView.findViewById(R.id.iv_score_shops_iv);
			holder.tv_score_shops_title = (TextView) convertView.findViewById(R.id.tv_score_shops_title);
			holder.tv_score_shops_price = (TextView) convertView.findViewById(R.id.tv_score_shops_price);
			holder.tv_score_shops_content = (TextView) convertView.findViewById(R.id.tv_score_shops_content);
			holder.bt_exchange = (Button) convertView.findViewById(R.id.bt_exchange);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final, so each listener set below refers to this row's bean and position. Listeners are
		// replaced on every bind, so recycled rows never act on an older item.
		final ScoreShopBean bean = list.get(position);
		
		ImageLoader.getInstance().displayImage(bean.photo, holder.iv_score_shops_iv);
		
		holder.tv_score_shops_title.setText(bean.name);
		
		holder.tv_score_shops_content.setText(bean.descr);
		
		holder.tv_score_shops_price.setText(bean.score + "积分");
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ScoreShopDetialActivity.class);
				
				intent.putExtra("name", bean.name);
				intent.putExtra("id", bean.id);
				mContext.startActivity(intent);
			}
		});
		
		holder.bt_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ExchangeInformationActivity.class);
				
				intent.putExtra("name", bean.name);
				intent.putExtra("id", bean.id);
				intent.putExtra("descr", bean.descr);
				intent.putExtra("score", bean.score);
				intent.putExtra("photo", bean.photo);
				// Position is sent as a string, so row 0 sends "0".
				intent.putExtra("position", position+"");
				
				// address.get(0) is read four times, so the item needs a non-empty address list.
				// Otherwise the tap throws before startActivity.
				intent.putExtra("shopId", bean.address.get(0).shopId);
				intent.putExtra("shopName", bean.address.get(0).shopName);
				intent.putExtra("shopPhoneNum", bean.address.get(0).shopPhoneNum);
				intent.putExtra("shopAddress", bean.address.get(0).shopAddress);
				intent.putExtra("content", content);
				intent.putExtra("from", "2");
				
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private final class ViewHolder {
		private ImageView iv_score_shops_iv;
		private TextView tv_score_shops_title;
		private TextView tv_score_shops_content;
		private TextView tv_score_shops_price;
		private Button bt_exchange;
	}
}
