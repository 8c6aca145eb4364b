/*
 * Lists a shop's goods on the shop detail screen, showing photo, title, description and price.
 * Tapping a row opens the goods detail screen. The backing list can be swapped with setList.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.NearShoppingDetailActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.HotGoodsBean;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

/**
 * 商店详情页商品的适配器
 */
public class ShopdetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotGoodsBean> list;

	public ShopdetailAdapter(Context mContext,List<HotGoodsBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Only swaps the reference; the view shows the new list after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<HotGoodsBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setList(null) yields no rows.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.item_shopdetail, null);
			holder.iv_score_shops_iv = (ImageView) convertView.findViewById(R.id.iv_score_shops_iv);
			holder.tv_score_shops_title = (TextView) convertView.findViewById(R.id.tv_score_shops_title);
			holder.tv_score_shops_price = (TextView) convertView.findViewById(R.id.tv_score_shops_price);
			holder.tv_score_shops_content = (TextView) convertView.findViewById(R.id.tv_score_shops_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HotGoodsBean bean = list.get(position);
		// Unlike the cart adapters, this call passes no placeholder options to the image loader.
		ImageLoader.getInstance().displayImage(bean.goodsPhoto, holder.iv_score_shops_iv);
		holder.tv_score_shops_title.setText(bean.goodsName);
		holder.tv_score_shops_content.setText(bean.goodsDescr);
		// Price is shown with a ¥ prefix, so 30 shows as ¥30.
		holder.tv_score_shops_price.setText("¥"+bean.goodsPrice);
		// A fresh listener is set on each bind, so a recycled row opens the goods it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,NearShoppingDetailActivity.class);
				// The detail screen receives the goods name and id under the extras "goodsName"
				// and "id".
				intent.putExtra("goodsName", bean.goodsName);
				intent.putExtra("id", bean.goodsId);
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		private ImageView iv_score_shops_iv;
		private TextView tv_score_shops_title;
		private TextView tv_score_shops_price;
		private TextView tv_score_shops_content;
	}

}
