/*
 * Shows jifen_bean entries as rows with the points value, content, title and an optional start–end
 * range. Each row's TextViews are cached in a ViewHolder kept as the view's tag, so recycled rows
 * are rebound with the current bean's values.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.jifen_bean;

import java.util.ArrayList;
import java.util.List;

public class jifen_Adapter extends BaseAdapter {

	private Context c;
	/**
	 * The constructor replaces this initial empty list with the caller's list, which may be null
	 * and then makes getCount throw.
	 */
	public List<jifen_bean> lists = new ArrayList<jifen_bean>();
	public jifen_Adapter(Context context,List<jifen_bean> list) {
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
		return  lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(c, R.layout.jifen_item,null);
			viewHolder.item_time = (TextView)convertView.findViewById(R.id.textView_time);
			viewHolder.item_content = (TextView)convertView.findViewById(R.id.textView_content);
			viewHolder.item_xiaoxi = (TextView)convertView.findViewById(R.id.textView_xiaoxi_leixin);
			viewHolder.item_beginend = (TextView)convertView.findViewById(R.id.textView_begin_end);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}

		// The score is shown with the points suffix appended. A score of 20 becomes "20积分".
		viewHolder.item_time.setText(lists.get(position).getScore()+"积分");
		viewHolder.item_content.setText(lists.get(position).getContent());
		viewHolder.item_xiaoxi.setText(lists.get(position).getTitle());
		// An empty start time means no date range is set, so the row gets an empty range
		// text. With start "S" and end "" the text is "S"; with end "E" it is "S-E". Both getters
		// must not return null, or equals throws.
		if(!lists.get(position).getStartTime().equals("")){
			if(lists.get(position).getEndTime().equals("")){
				viewHolder.item_beginend.setText(lists.get(position).getStartTime());
			}else{
				viewHolder.item_beginend.setText(lists.get(position).getStartTime()+"-"+lists.get(position).getEndTime());
			}
		}else{
			// Clearing the text is needed because a recycled row may still show a previous item's
			// range.
			viewHolder.item_beginend.setText("");
		}

		return convertView;
	}
	/**
	 * Caches the four row TextViews so getView looks them up only when a row is first inflated.
	 */
	class ViewHolder {
		TextView item_time;
		TextView item_content;
		TextView item_xiaoxi;
		TextView item_beginend;

	}

}
