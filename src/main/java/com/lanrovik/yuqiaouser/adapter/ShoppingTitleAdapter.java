/*
 * Builds a fixed eight-cell category menu from two parallel arrays, an icon and a label per
 * position, and routes each tap to a listing screen. getView reuses cells through a ViewHolder
 * stored as the view tag, sets the icon and label for the position, and binds a click listener
 * through AddOnclick. A tap first checks for a stored user id; without one a popup is created
 * instead of starting an activity. Positions 0–6 open NearShoppingActivity with a typeId extra,
 * and position 7 opens MoreSelectActivity.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.MoreSelectActivity;
import com.lanrovik.yuqiaouser.NearShoppingActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;

public class ShoppingTitleAdapter extends BaseAdapter {
	private Context mContext;

	public ShoppingTitleAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Indexed directly by position, so its length must stay equal to getCount and to names, or
	 * getView throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] IconSources = { R.drawable.aaa1, R.drawable.aaa2,
			R.drawable.aaa3, R.drawable.aaa4, R.drawable.aaa5,
			R.drawable.aaa6, R.drawable.aaa7, R.drawable.aaa8 };

	/**
	 * Paired with IconSources by index; the last entry labels the cell that opens
	 * MoreSelectActivity.
	 */
	private final String[] names = { "数码产品", "家电电器", "家居家饰", "母婴用品",
			"食品美食", "百货市场", "爱车一族", "更多" };

	@Override
	public int getCount() {
		// Hard-coded to match the eight-entry arrays rather than taken from their length.
		return 8;
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.home_title_item, null);
			holder.iv_home_iv = (ImageView) convertView
					.findViewById(R.id.iv_home_iv);
			holder.tv_home_names_tv = (TextView) convertView
					.findViewById(R.id.tv_home_names_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied as the ImageView background, so the icon stretches to the view bounds instead of
		// following scaleType.
		holder.iv_home_iv.setBackgroundResource(IconSources[position]);
		holder.tv_home_names_tv.setText(names[position]);
		// Rebound each time because a recycled view keeps the listener of the position it showed
		// before.
		AddOnclick(position, convertView);
		return convertView;
	}

	private final class ViewHolder {
		private ImageView iv_home_iv;
		private TextView tv_home_names_tv;
	}

	private String ACTION_NAME_MAIN = "main_activity";

	private void backScoreShop() {
	}

	private void AddOnclick(final int position, View convertView) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
					new Popupwindows_two(mContext, v);
				} else {
					// The typeId values are not in position order (position 2 sends "8", position
					// 3 sends "7"), so each case has to be edited on its own.
					switch (position) {
					case 0:
						Intent intent = new Intent(mContext,
								NearShoppingActivity.class);
						intent.putExtra("typeId", "4");
						mContext.startActivity(intent);
						break;
					case 1:
						Intent intent1 = new Intent(mContext,
								NearShoppingActivity.class);
						intent1.putExtra("typeId", "5");
						mContext.startActivity(intent1);
						break;
					case 2:
						Intent intent2 = new Intent(mContext,
								NearShoppingActivity.class);
						intent2.putExtra("typeId", "8");
						mContext.startActivity(intent2);
						break;
					case 3:
						Intent intent3 = new Intent(mContext,
								NearShoppingActivity.class);
						intent3.putExtra("typeId", "7");
						mContext.startActivity(intent3);
						break;
					case 4:
						Intent intent4 = new Intent(mContext,
								NearShoppingActivity.class);
						intent4.putExtra("typeId", "9");
						mContext.startActivity(intent4);
						break;
					case 5:
						Intent intent5 = new Intent(mContext,
								NearShoppingActivity.class);
						intent5.putExtra("typeId", "10");
						mContext.startActivity(intent5);
						break;
					case 6:
						Intent intent6 = new Intent(mContext,
								NearShoppingActivity.class);
						intent6.putExtra("typeId", "11");
						mContext.startActivity(intent6);
						break;
					case 7:
						// The last cell passes no typeId extra.
						Intent intent7 = new Intent(mContext,
								MoreSelectActivity.class);
						mContext.startActivity(intent7);
						break;
					// Not reached while getCount returns eight.
					default:
						break;
					}
				}
			}
		});
	}
}
