/*
 * Binds the CommentInfo entries for one product, recycling rows through a ViewHolder tag. Each row
 * shows the commenter's name with its middle masked, the product name given to the constructor,
 * the comment text when there is any, the date, and a nested NoScrollGridView of the comment's
 * images. Each bind builds a fresh NearShopPicsAdapter for that grid.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.CommentInfo;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;

import java.util.List;

public class NearShoppingDetailAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Set only by the constructor, with no setter, so different comments need a new adapter.
	 */
	private List<CommentInfo> beans;
	private String shoppingName;

	public NearShoppingDetailAdapter(Context context, List<CommentInfo> beans,
			String shoppingName) {
		mContext = context;
		this.beans = beans;
		this.shoppingName = shoppingName;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return beans == null ? 0 : beans.size();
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
		// The child views, the grid included, are looked up only on inflation and are then reused
		// through the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_shopping_comment, null);
			mHolder.tv_comment1 = (TextView) convertView
					.findViewById(R.id.tv_comment1);
			mHolder.tv_comment2 = (TextView) convertView
					.findViewById(R.id.tv_comment2);
			mHolder.tv_comment3 = (TextView) convertView
					.findViewById(R.id.tv_comment3);
			mHolder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			mHolder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			mHolder.gv_comment_gv = (NoScrollGridView) convertView
					.findViewById(R.id.gv_comment_gv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final CommentInfo bean = beans.get(position);

		// mask the middle of the user name
		if (bean.commentUserName != null) {
			// Keeps characters 0-2 and everything from index 7 on, and puts "****" in place of
			// indexes 3-6. Example: "abcdefghijk" becomes "abc****hijk"; a shorter name keeps at
			// most its first three characters, "小雨" becomes "小雨****".
			int length = bean.commentUserName.length();
			mHolder.tv_comment1.setText(bean.commentUserName.substring(0, Math.min(3, length))
					+ "****"
					+ bean.commentUserName.substring(Math.min(7, length),
							bean.commentUserName.length()));
		}

		// Every row shows the same product name from the constructor.
		mHolder.tv_comment3.setText(shoppingName);
		// Null or empty text hides the view with GONE so it takes no space. The other branch sets
		// VISIBLE again because a recycled row may have been hidden.
		if (bean.commentContent != null
				&& !TextUtils.isEmpty(bean.commentContent)) {
			mHolder.tv_comment.setVisibility(View.VISIBLE);
			mHolder.tv_comment.setText(bean.commentContent);
		} else {
			mHolder.tv_comment.setVisibility(View.GONE);
		}

		mHolder.tv_comment_time.setText(bean.commentDate);

		// A new adapter is set on every bind, so a recycled row shows this comment's commentImages
		// rather than the previous row's.
		mHolder.gv_comment_gv.setAdapter(new NearShopPicsAdapter(mContext,
				bean.commentImages));

		return convertView;

	}

	private final class ViewHolder {
		private TextView tv_comment1;
		private TextView tv_comment2;
		private TextView tv_comment3;
		private TextView tv_comment;

		private TextView tv_comment_time;
		private NoScrollGridView gv_comment_gv;

	}

}
