/*
 * Supplies jiaofei_item rows for a list of xiaoxi_bean items, inflating a row on first use and
 * caching its four TextViews in a ViewHolder stored as the view's tag. Recycled rows get their
 * holder back from that tag.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.xiaoxi_bean;

import java.util.ArrayList;
import java.util.List;

public class jiaofei_Adapter extends BaseAdapter {

	private Context c;
	public List<xiaoxi_bean> lists = new ArrayList<xiaoxi_bean>();

	public jiaofei_Adapter(Context context,List<xiaoxi_bean>list) {
		super();
		this.c = context;
		this.lists = list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean by index. A position past the end throws IndexOutOfBoundsException.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(c, R.layout.jiaofei_item, null);
			// This holder field is looked up by the textView_tuikuan_time id of the row layout.
			viewHolder.jiaofei_time = (TextView)convertView.findViewById(R.id.textView_tuikuan_time);
			viewHolder.jiaofei_content = (TextView)convertView.findViewById(R.id.textView_jiaofei_leixin);
			viewHolder.jiaofei_money = (TextView)convertView.findViewById(R.id.textView_jiaofei_money);
			viewHolder.jiaofei_youxiao = (TextView)convertView.findViewById(R.id.textView_youxiao_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		TextView jiaofei_time;
		TextView jiaofei_content;
		TextView jiaofei_money;
		TextView jiaofei_youxiao;

	}

}
