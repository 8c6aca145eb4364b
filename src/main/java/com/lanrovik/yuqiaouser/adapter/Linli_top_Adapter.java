/*
 * Binds category names into a grid of TextViews and colours each by its selected flag; cells are
 * recycled through a ViewHolder stored in the tag.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.linli_top_bean;

import java.util.List;

/**
 * 邻里交易类目弹窗的格子：每格一个类目名，选中的（TorF 为 true）用橙色，其余灰色。点击由格子的
 * OnItemClickListener 处理。
 */
public class Linli_top_Adapter extends BaseAdapter {
	private Context context;
	private List<linli_top_bean> lists;

	public Linli_top_Adapter(Context context, List<linli_top_bean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// The size is read directly, so the constructor must be given a non-null list.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.linli_top_item, null);
			holder.item_leimu = (TextView) convertView.findViewById(R.id.textView_top_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text and colour are both set on every bind, because a recycled cell may still carry the
		// other state's colour.
		holder.item_leimu.setText(lists.get(position).getLeimu());
		// 与 ReleaseFragment 标签的选中/未选中颜色一致
		if (lists.get(position).isTorF()) {
			// Selected text is RGB 239,135,66 and unselected text is RGB 121,126,137.
			holder.item_leimu.setTextColor(Color.rgb(239, 135, 66));
		} else {
			holder.item_leimu.setTextColor(Color.rgb(121, 126, 137));
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_leimu;
	}
}
