/*
 * Lists complaint records (IdealBean) and lets each row open a detail screen or be deleted.
 * getView fills a row from the bean at its position, turns the complainObject code into a label
 * and the isReply value into a coloured status. A click copies the bean's fields into extras for
 * IdealDetailActivity, and a long click opens the inner Popupwindows_two confirmation, whose
 * confirm button calls deleteideal. When the server answers "success", deleteideal removes the
 * entry from the shared list, refreshes the adapter and closes the popup, so the list field is
 * both the data source and what deletion changes.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.IdealDetailActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.IdealBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class IdealHistoryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is held directly, and deleteideal removes entries from it. setList
	 * replaces it without notifying, so callers must call notifyDataSetChanged after setList.
	 */
	private List<IdealBean> list;

	public IdealHistoryAdapter(Context context, List<IdealBean> list) {
		mContext = context;
		this.list = list;
	}

	public void setList(List<IdealBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_idealhistory,
					null);
			mHolder.tv_isReply = (TextView) convertView
					.findViewById(R.id.tv_isReply);
			mHolder.tv_complainObject = (TextView) convertView
					.findViewById(R.id.tv_complainObject);
			mHolder.tv_complainContent = (TextView) convertView
					.findViewById(R.id.tv_complainContent);
			mHolder.tv_ideal_time = (TextView) convertView
					.findViewById(R.id.tv_ideal_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the anonymous listeners below can capture it; they are replaced on
		// every bind.
		final IdealBean bean = list.get(position);

		mHolder.tv_complainContent.setText(bean.complainContent);
		mHolder.tv_ideal_time.setText(bean.complainDate);
		// complainObject codes "1", "2" and "3" map to labels. Any other value shows no label.
		mHolder.tv_complainObject.setText("");
		if ("1".equals(bean.complainObject)) {
			mHolder.tv_complainObject.setText("投诉对象:维修员工");
		} else if ("2".equals(bean.complainObject)) {
			mHolder.tv_complainObject.setText("投诉对象:物业公司");
		} else if ("3".equals(bean.complainObject)) {
			mHolder.tv_complainObject.setText("投诉对象:其他");
		}
		// Only the exact string "ycl" shows the green "已答复" label, and any other value, null
		// included, shows the red "未答复" one.
		if ("ycl".equals(bean.isReply)) {
			mHolder.tv_isReply.setText("已答复");
			mHolder.tv_isReply.setTextColor(Color.parseColor("#00bd1b"));
		} else {
			mHolder.tv_isReply.setText("未答复");
			mHolder.tv_isReply.setTextColor(Color.parseColor("#fe0001"));
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The extras carry the bean's raw fields, and complainObject goes as its code, not
				// the label built above.
				Intent intent = new Intent(mContext, IdealDetailActivity.class);
				intent.putExtra("complainId", bean.complainId);
				intent.putExtra("complainObject", bean.complainObject);
				intent.putExtra("complainDate", bean.complainDate);
				intent.putExtra("complainContent", bean.complainContent);
				intent.putExtra("isReply", bean.isReply);
				intent.putExtra("replyContent", bean.replyContent);
				intent.putExtra("replyDate", bean.replyDate);
				mContext.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The captured position later tells deleteideal which record to delete. Returning
				// true consumes the long press, so the click listener does not also fire.
				new Popupwindows_two(mContext, v, position);
				return true;
			}
		});

		return convertView;

	}

	private final class ViewHolder {
		private TextView tv_complainContent;
		private TextView tv_ideal_time;
		private TextView tv_complainObject;
		private TextView tv_isReply;

	}

	/**
	 * As a non-static inner class it reaches the adapter's list, mContext and
	 * notifyDataSetChanged. Constructing it shows the popup at once, so callers only need new.
	 */
	public class Popupwindows_two extends PopupWindow {

		public Popupwindows_two(final Context context, View v,
				final int position) {

			View view = View.inflate(context,
					R.layout.item_popupwindows_tuichu, null);
			// 加载动画
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			RelativeLayout pop = (RelativeLayout) view
					.findViewById(R.id.RelativeLayout_pop);
			// 加载弹出动画
			pop.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));

			// Fills the screen and is anchored to the bottom of v's window. Focusable plus
			// outside-touchable with a background lets an outside touch or back press dismiss it.
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			this.update();

			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			RelativeLayout bt1 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_quxiao_tuichu);
			RelativeLayout bt2 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_queding_tuichu);

			textView1.setText("你确定要删除该记录?");
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			// Confirm does not dismiss the popup itself. It stays open until deleteideal gets a
			// "success" reply, so a rejected delete leaves it showing under the server's message
			// toast.
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					deleteideal(position);

				}
			});

		}

		/**
		 * Shows a progress dialog and posts the complainId of the entry at position to
		 * Const.complain_delete. For example, deleting position 2 of a five-item list leaves four
		 * items, and the former positions 3 and 4 become 2 and 3.
		 */
		protected void deleteideal(final int position) {
			HTTPS.showdialog(mContext, "正在删除...");
			RequestParams params = new RequestParams();
			params.put("complainId", list.get(position).complainId);
			HTTPS.post(Const.complain_delete, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								HTTPS.diddialog();
								String result = new String(responseBody, "UTF-8");
								if (result != null) {
									try {
										AddShopCarResultBean addShopCarResultBean = GsonUtils
												.json2Bean(result, AddShopCarResultBean.class);
										if ("success"
												.equals(addShopCarResultBean.result)) {
											Toast.makeText(mContext,
													addShopCarResultBean.message,
													Toast.LENGTH_SHORT).show();
											// The entry is removed only after a "success" result,
											// which keeps the local list in step with the server.
											// notifyDataSetChanged then rebinds the rows, so the
											// long-click listeners capture the shifted positions.
											list.remove(position);
											notifyDataSetChanged();
											dismiss();

										} else {
											Toast.makeText(
													mContext,
													addShopCarResultBean.message,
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

						// A failure leaves both the list and the popup as they were.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							HTTPS.diddialog();
							Toast.makeText(mContext, "服务器异常",
									Toast.LENGTH_SHORT).show();
						}
					});

		}

	}

}
