/*
 * Turns a list of FareBean rows into list rows. Each row shows the address and hosts a nested
 * ListView fed by a FareDetialAdapter built from that bean's paymentInfo, with a no-data label
 * toggled beside it. Views are recycled through a ViewHolder kept in the row's tag.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.FareBean;

import java.util.List;

/**
 * 缴费管理：每套房产一行，显示地址，其下用 FareDetialAdapter 列出该房产的待缴账单
 */
public class FareMangerAdapter extends BaseAdapter {
	private Context mContext;
	private List<FareBean> list;

	public FareMangerAdapter(Context mContext, List<FareBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three child views are inflated and looked up once; recycled rows reuse them from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_faremanger, null);
			holder.tv_fare_address = (TextView) convertView.findViewById(R.id.tv_fare_address);
			holder.lv_item_fare = (ListView) convertView.findViewById(R.id.lv_item_fare);
			holder.tv_no_data = (TextView) convertView.findViewById(R.id.tv_no_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FareBean bean = list.get(position);
		// A new detail adapter is set on every bind, so a recycled row never keeps the previous
		// property's bills.
		holder.tv_fare_address.setText(bean.address);
		// 账单按钮要打开支付页，所以用 Activity 的 mContext
		holder.lv_item_fare.setAdapter(new FareDetialAdapter(mContext, bean.paymentInfo));
		// 该房产没有待缴账单时显示提示
		holder.tv_no_data.setVisibility(bean.paymentInfo == null || bean.paymentInfo.isEmpty() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private final class ViewHolder {
		private TextView tv_fare_address, tv_no_data;
		private ListView lv_item_fare;
	}
}
