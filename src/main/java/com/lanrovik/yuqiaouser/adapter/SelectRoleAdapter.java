/*
 * Shows one TextView per AddressBean, set to its getAddress name, and reuses inflated rows through
 * a ViewHolder in the tag; getItem returns the bean and getItemId its position.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.AddressBean;

import java.util.List;

/**
 * 弹出选择列表：每行显示一个选项的名称（AddressBean.getAddress）
 */
public class SelectRoleAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddressBean> list;

	public SelectRoleAdapter(Context mContext, List<AddressBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_select_role, null);
			holder.tv_select_role = (TextView) convertView.findViewById(R.id.tv_select_role);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the name is bound; the id stays in the bean and is reachable through getItem.
		holder.tv_select_role.setText(list.get(position).getAddress());
		return convertView;
	}

	private final class ViewHolder {
		private TextView tv_select_role;
	}
}
