/*
 * Binds history_bean records to history_item rows showing the payment date, name, total amount and
 * payment section. A tagged ViewHolder keeps the four TextViews so recycled rows are rebound
 * without new lookups. The list is used as given: a null list makes getCount throw.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.history_bean;

import java.util.ArrayList;
import java.util.List;

/**
 *历史账单
 */
public class history_Adapter extends BaseAdapter {

	private Context c;
	public List<history_bean> lists = new ArrayList<history_bean>();

	public history_Adapter(Context context, List<history_bean> list) {
		super();
		this.c = context;
		this.lists  = list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public history_bean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Read once per bind and shared by all four setText calls below.
		history_bean history_bean = lists.get(position);
		if (convertView == null) {
			viewHolder =  new ViewHolder();
			convertView = View.inflate(c, R.layout.history_item, null);
			viewHolder.item_historytime=(TextView)convertView.findViewById(R.id.textView_history_time);
			viewHolder.item_historytitle=(TextView)convertView.findViewById(R.id.textView_history_title);
			viewHolder.item_historymoney=(TextView)convertView.findViewById(R.id.textView_history_money);
			viewHolder.item_historyxiao=(TextView)convertView.findViewById(R.id.textView_history_youxiao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_historytime.setText(history_bean.getPaymentDate());
		viewHolder.item_historytitle.setText(history_bean.getPaymentName());
		// The amount is concatenated with the yuan unit. A null total prints as "null元" rather
		// than failing.
		viewHolder.item_historymoney.setText(history_bean.getTotalMoney()+"元");
		viewHolder.item_historyxiao.setText(history_bean.getPaymentSection());

		return convertView;
	}
	class ViewHolder {
		TextView item_historytime;
		TextView item_historytitle;
		TextView item_historymoney;
		TextView item_historyxiao;

	}

}
