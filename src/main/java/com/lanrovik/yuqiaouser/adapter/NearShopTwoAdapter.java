/*
 * Binds the same NearShopBean fields as NearShopOneAdapter but inflates item_nearshop_two for each
 * row. The photo comes through the shared ImageLoader, and the texts get the "¥" price prefix and
 * a "库存 " stock prefix. A click starts NearShoppingDetailActivity with the goods name and id. Rows
 * are recycled through a ViewHolder tag, and setList only replaces the list, so the caller
 * triggers the refresh.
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
import com.lanrovik.yuqiaouser.bean.NearShopBean;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

public class NearShopTwoAdapter extends BaseAdapter {
	private Context mContext;
	private List<NearShopBean> list;

	public NearShopTwoAdapter(Context context, List<NearShopBean> list) {
		mContext = context;
		this.list = list;
	}

	public void setList(List<NearShopBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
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
		ViewHolder mHolder;
		// The views are inflated and looked up once; after that the holder comes back from the
		// recycled view's tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_nearshop_two, null);
			mHolder.iv_score_shops_iv = (ImageView) convertView
					.findViewById(R.id.iv_score_shops_iv);
			mHolder.tv_score_shops_title = (TextView) convertView
					.findViewById(R.id.tv_score_shops_title);
			mHolder.tv_score_shops_price = (TextView) convertView
					.findViewById(R.id.tv_score_shops_price);
			mHolder.tv_score_shops_content = (TextView) convertView
					.findViewById(R.id.tv_score_shops_content);
			mHolder.tv_score_shops_stock = (TextView) convertView
					.findViewById(R.id.tv_score_shops_stock);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A position past the end of the list makes get throw, so the list must not shrink without
		// notifyDataSetChanged.
		final NearShopBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.goodsPhoto,
				mHolder.iv_score_shops_iv);
		mHolder.tv_score_shops_title.setText(bean.goodsName);
		mHolder.tv_score_shops_content.setText(bean.goodsDescr);
		// String concatenation turns a null price or count into the text "null".
		mHolder.tv_score_shops_price.setText("¥"	+ bean.goodsPrice);
		mHolder.tv_score_shops_stock.setText("库存 "+bean.goodsCount);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// goodsId goes under the key "id" together with goodsName, and no other fields are
				// passed.
				Intent intent = new Intent(mContext,
						NearShoppingDetailActivity.class);
				intent.putExtra("goodsName", bean.goodsName);
				intent.putExtra("id",bean.goodsId);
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
		private TextView tv_score_shops_stock;

	}

}
