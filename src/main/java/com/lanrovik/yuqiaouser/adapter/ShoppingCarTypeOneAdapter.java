/*
 * Renders product option groups: each outer row shows a group title and a grid whose OptionAdapter
 * wraps that group's content array. Selection state lives inside the strings themselves as a MARK
 * suffix. Tapping an option rewrites the shared array through choose, which redraws and
 * broadcasts, and getList exposes the same beans so a reader sees the marks.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.NearShopTypeBean;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * 选择商品规格：每行一组规格（title 及其选项 content）。选中的选项在 content 中原地加上“ご”，
 * 同组其余选项去掉“ご”，然后发广播 "shoppingcar"，ShoppingCarActivity 读回 content 判断是否选全
 */
public class ShoppingCarTypeOneAdapter extends BaseAdapter {
	/**
	 * Suffix that marks an option as chosen; the displayed text is cut before it.
	 */
	private static final String MARK = "ご";
	private String SHOPPINGCAR = "shoppingcar";
	private Context mContext;
	private List<NearShopTypeBean> list;

	public ShoppingCarTypeOneAdapter(Context context, List<NearShopTypeBean> list) {
		mContext = context;
		this.list = list;
	}

	public List<NearShopTypeBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_shoppingcar_type_one, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.nsgv = (NoScrollGridView) convertView.findViewById(R.id.nsgv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearShopTypeBean bean = list.get(position);
		holder.tv_title.setText(bean.title);
		// OptionAdapter holds the bean's own array rather than a copy, so choose edits the same
		// data that getList returns.
		holder.nsgv.setAdapter(new OptionAdapter(bean.content));
		return convertView;
	}

	/**
	 * 标记 content[index] 为本组选中项
	 */
	private void choose(String[] content, int index) {
		// Stripping the mark from every entry first keeps at most one chosen option per group; for
		// example, {"Aご","B"} tapped at 1 becomes {"A","Bご"}.
		for (int i = 0; i < content.length; i++) {
			content[i] = StringUtils.remove(content[i], MARK);
		}
		// index comes from the tapped cell, so it is always within the array.
		content[index] = content[index] + MARK;
		// Notifying the outer adapter rebinds its rows, which creates fresh OptionAdapters and so
		// redraws the option colours.
		notifyDataSetChanged();
		mContext.sendBroadcast(new Intent(SHOPPINGCAR));
	}

	/** 一组规格中的各个选项 */
	private final class OptionAdapter extends BaseAdapter {
		private String[] content;

		OptionAdapter(String[] content) {
			this.content = content;
		}

		@Override
		public int getCount() {
			return content == null ? 0 : content.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_shoppingcar_type_two, null);
			}
			TextView tv_option = (TextView) convertView.findViewById(R.id.tv_option);
			// An option counts as chosen if the mark appears anywhere in it; the label is the text
			// before the first mark.
			boolean chosen = content[position].contains(MARK);
			tv_option.setText(StringUtils.substringBefore(content[position], MARK));
			tv_option.setBackgroundResource(chosen ? R.color.shopping_option_chosen : R.color.shopping_option_normal);
			// The listener is reset on every bind so that a recycled cell selects its current
			// position.
			tv_option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(content, position);
				}
			});
			return convertView;
		}
	}

	private final class ViewHolder {
		private TextView tv_title;
		private NoScrollGridView nsgv;
	}
}
