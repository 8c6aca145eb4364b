/*
 * Lists SelectVillageBean entries by name in item_select_city rows and marks entries whose getTorF
 * is true with a check image. It also maps between row positions and the first character of each
 * entry's sort letter, for jumping to entries by letter. updateListView swaps in a new list and
 * redraws the rows.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.SelectVillageBean;

import java.util.List;

public class SelectCityAdapter extends BaseAdapter {
	private Context mContext;
	private List<SelectVillageBean> list;
	
	public SelectCityAdapter(Context mContext, List<SelectVillageBean> list) {
		super();
		this.mContext = mContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView is only called for positions under getCount, which is 0 for a null list. That is
		// why the bean can be read before any view work.
		final SelectVillageBean bean = list.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.item_select_city, null);
			
			holder.tv_select_name = (TextView) convertView.findViewById(R.id.tv_select_name);
			holder.item_gouxuan = (ImageView)convertView.findViewById(R.id.imageView_gouxuan);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(list != null){
			holder.tv_select_name.setText(bean.getName());
		}

		 // Row 0 and every other row follow the same rule. If getTorF is true, the check image is
		 // shown; if false, it is set INVISIBLE, which keeps its space so names stay aligned.
		 // Setting visibility in both cases matters because a recycled row may still show the
		 // previous entry's check.
		 if(position==0){
			 if(bean.getTorF()){
				 System.out.println("============执行if===============");
			  holder.item_gouxuan.setVisibility(View.VISIBLE);
			  holder.item_gouxuan.setImageResource(R.drawable.sucesslinjuan);
			 }else{
				 System.out.println("============执行else===============");
				 holder.item_gouxuan.setVisibility(View.INVISIBLE);
			 }
		 }else {
			 if(bean.getTorF()){
				 System.out.println("============执行if===============");
				 holder.item_gouxuan.setVisibility(View.VISIBLE);
				 holder.item_gouxuan.setImageResource(R.drawable.sucesslinjuan);
			 }else{
				 System.out.println("============执行else===============");
				 holder.item_gouxuan.setVisibility(View.INVISIBLE);
			 }
		 }
		 
		return convertView;
	}
	
	private final class ViewHolder {
		private TextView tv_select_name;
		private ImageView item_gouxuan;
	}
	
	/**
	 * 根据position获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter as it is, so "B" gives 66. An empty sort
		// letter throws.
		return list.get(position).getSortletter().charAt(0);
	}

	/***
	 * 相同字母跳转
	 */
	public int getPositionForSection(int sections) {
		// A linear scan that returns the first index whose uppercased first sort letter equals the
		// given code. So 66 matches the first entry starting with "B" or "b". Returns -1 when no
		// entry matches.
		for (int i = 0; i < getCount(); i++) {
			String sortEngStr = list.get(i).getSortletter();
			char fir = sortEngStr.toUpperCase().charAt(0);
			if (fir == sections) {
				return i;
			}
		}
		return -1;
	}

	/***
	 * 用新的数据更新ListView
	 * 
	 * @param filterDateList
	 */
	public void updateListView(List<SelectVillageBean> filterDateList) {
		// Keeps the given list by reference and then notifies, so the view rebuilds its rows from
		// the filtered data.
		list = filterDateList;
		
		notifyDataSetChanged();
	}
	
}
