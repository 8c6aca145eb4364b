/*
 * Backs a fixed four-cell home menu in which each cell shows the icon and label found at its index
 * in IconSources and names, and a click runs that index's action. The first cell follows the
 * hassign flag, which the constructor sets and setHassign can change later. When the flag is "1",
 * that cell gets a separate icon and is disabled. Every click first checks the stored user id and
 * shows Popupwindows_two instead of the action when it is empty. A successful sign-in POST sets
 * hassign to "1" and calls notifyDataSetChanged, so getView redraws the first cell in its signed
 * state.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.CarInfomationActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.HasSignResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import org.apache.http.Header;

public class HomeTitleAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Cells 1 and 3 both send a broadcast with this action and put the cell index in the int extra
	 * "type", so one action serves both cells.
	 */
	private String ACTION_NAME_MAIN = "main_activity";

	public HomeTitleAdapter(Context context, String hassignparams) {
		mContext = context;

		this.hassign = hassignparams;

	}

	/**
	 * getView indexes this array and names by position, so both must hold at least getCount()
	 * entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] IconSources = { R.drawable.aa1, R.drawable.aa2,
			R.drawable.aa3, R.drawable.aa4 };
	private final String[] names = { "每日签到", "积分商城", "车辆信息", "新房推荐" };
	/**
	 * Field initializers run before the constructor body, so the constructor argument always
	 * replaces this "0". Only the exact string "1" counts as signed, and null or any other value
	 * leaves the first cell enabled.
	 */
	private String hassign = "0";// "0"未签到，"1"已签到

	public void setHassign(String hassign) {
		this.hassign = hassign;
	}

	@Override
	public int getCount() {
		// Hard-coded to the four entries of IconSources and names.
		return 4;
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
		// The child views are inflated and looked up only for a new view; a recycled view brings
		// its holder back through the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.home_title_item, null);
			mHolder.iv_home_iv = (ImageView) convertView
					.findViewById(R.id.iv_home_iv);
			mHolder.tv_home_names_tv = (TextView) convertView
					.findViewById(R.id.tv_home_names_tv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {// 每日签到
			// In the signed state the icon changes and the cell view is disabled. Touches on a
			// disabled view do not reach its click listener, so getSign cannot run again until
			// hassign changes.
			if ("1".equals(hassign)) {
				mHolder.iv_home_iv.setBackgroundResource(R.drawable.aaaa8);
				convertView.setEnabled(false);
			} else {
				convertView.setEnabled(true);
				mHolder.iv_home_iv.setBackgroundResource(IconSources[position]);
			}
		} else {
			mHolder.iv_home_iv.setBackgroundResource(IconSources[position]);
		}
		mHolder.tv_home_names_tv.setText(names[position]);
		// A new listener is set on every bind because a recycled view can come back at another
		// position, and the listener captures the current one.
		AddOnclick(position, convertView);
		return convertView;
	}

	private final class ViewHolder {
		private ImageView iv_home_iv;
		private TextView tv_home_names_tv;
	}

	private void AddOnclick(final int position, View view) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user-id check runs before the switch, so no cell's action runs while the
				// stored id is empty.
				if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
					new Popupwindows_two(mContext, v);
				} else {
					switch (position) {
					case 0:// 每日签到
						getSign();
						break;
					case 1:// 积分商城

						// Cells 1 and 3 send a broadcast instead of starting an activity, and cell
						// 2 starts CarInfomationActivity directly.
						Intent intent = new Intent(ACTION_NAME_MAIN);
						intent.putExtra("type", 1);
						mContext.sendBroadcast(intent);
						break;
					case 2:// 车辆信息
						intent = new Intent(mContext,
								CarInfomationActivity.class);
						mContext.startActivity(intent);
						break;
					case 3:// 新房推荐
						intent = new Intent(ACTION_NAME_MAIN);
						intent.putExtra("type", 3);
						mContext.sendBroadcast(intent);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	private void backScoreShop() {

	}

	/**
	 * Posts the stored user id to Const.signeveryday. A "success" result with non-null info marks
	 * the adapter signed and toasts the score awarded, and any other parsed result toasts a
	 * failure.
	 */
	private void getSign() {
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, mContext));
		HTTP.post(Const.signeveryday, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					HTTP.diddialog();
					// The body is decoded as UTF-8 before Gson parsing, and a null body throws
					// inside the outer try, where the exception is only printed.
					String result = new String(responseBody, "UTF-8");
					if (result != null) {
						try {
							HasSignResultBean hasSignResultBean = GsonUtils
									.json2Bean(result,
											HasSignResultBean.class);
							if ("success".equals(hasSignResultBean.result)
									&& hasSignResultBean.info != null) {
								String score = hasSignResultBean.info.score;
								//已签到成功
								setHassign("1");
								notifyDataSetChanged();
								Toast.makeText(mContext, "签到成功，获得" + score + "积分",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "签到失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							Toast.makeText(mContext, "服务器异常",
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// diddialog is called on this path too, as in onSuccess, before the error toast.
				HTTP.diddialog();
				Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
