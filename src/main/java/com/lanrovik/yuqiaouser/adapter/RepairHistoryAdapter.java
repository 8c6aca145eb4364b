/*
 * Shows a user's repair reports as list rows and lets the user view a photo, delete a finished
 * report or rate it. getView fills each row from list.get(position): up to four image URLs, a
 * status label derived from repairState and evaluateState, and one button whose text decides its
 * action. Tapping the first photo opens a full-screen dialog. The button opens either the
 * delete-confirm popup (Popupwindows_three) or the rating popup (Popupwindows_two). Both popups
 * post the report's repairId through HTTPS and, on a success result, edit list in place and call
 * notifyDataSetChanged so the row redraws; the rating is kept in the adapter field to, so it
 * outlives each popup.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.ReportRecord;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.lanrovik.yuqiaouser.view.FlowRadioGroup;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class RepairHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReportRecord> list;
	/**
	 * Dialog, window, content view and image of the most recent photo preview; enterDialg1
	 * overwrites all of them on each call, so these fields only reach the last preview.
	 */
	private Dialog alertDialog;
	private Window win;
	private View view;
	private LinearLayout ll_photo_item_ll;
	private ImageView iv_phpto_iv22;
	/**
	 * Rating sent by apprise, set to "1" or "2" by the radio group in Popupwindows_two. It starts
	 * at "1" and is not reset when a new popup opens, so a popup confirmed with no change in the
	 * radio group sends the value left from the previous choice.
	 */
	private String to = "1";

	public RepairHistoryAdapter(Context mContext, List<ReportRecord> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setList(List<ReportRecord> list) {
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView is inflated and its views cached in a ViewHolder tag; otherwise the
		// cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_repairhistory,
					null);
			holder.tv_repair_or_done = (TextView) convertView
					.findViewById(R.id.tv_repair_or_done);
			holder.tv_repair_describe = (TextView) convertView
					.findViewById(R.id.tv_repair_describe);
			holder.tv_repair_time = (TextView) convertView
					.findViewById(R.id.tv_repair_time);
			holder.tv_repair_address = (TextView) convertView
					.findViewById(R.id.tv_repair_address);
			holder.bt_apprise_delete = (Button) convertView
					.findViewById(R.id.bt_apprise_delete);
			holder.ll_pics = (LinearLayout) convertView
					.findViewById(R.id.ll_pics);
			holder.iv_shopping_one = (ImageView) convertView
					.findViewById(R.id.iv_shopping_one);
			holder.iv_shopping_two = (ImageView) convertView
					.findViewById(R.id.iv_shopping_two);
			holder.iv_shopping_three = (ImageView) convertView
					.findViewById(R.id.iv_shopping_three);
			holder.iv_shopping_four = (ImageView) convertView
					.findViewById(R.id.iv_shopping_four);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReportRecord bean = list.get(position);
		holder.tv_repair_address.setText(bean.repairAddress);
		holder.tv_repair_describe.setText(bean.describe);
		holder.tv_repair_time.setText(bean.repairDate);
		// A null image1 hides the whole photo strip, whatever image2 to image4 hold. Otherwise
		// each later slot is hidden with INVISIBLE rather than GONE, so the slots keep their
		// positions; e.g. with image1 and image3 set and image2 null, the second slot is a blank
		// gap.
		if (bean.image1 == null) {
			holder.ll_pics.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may still carry the
			// previous record's shown or hidden state.
			holder.ll_pics.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.image1,
					holder.iv_shopping_one, Util.lunbo(R.drawable.empty_photo));
			if (bean.image2 == null) {
				holder.iv_shopping_two.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_shopping_two.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bean.image2,
						holder.iv_shopping_two,
						Util.lunbo(R.drawable.empty_photo));
			}
			if (bean.image3 == null) {
				holder.iv_shopping_three.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_shopping_three.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bean.image3,
						holder.iv_shopping_three,
						Util.lunbo(R.drawable.empty_photo));
			}
			if (bean.image4 == null) {
				holder.iv_shopping_four.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_shopping_four.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bean.image4,
						holder.iv_shopping_four,
						Util.lunbo(R.drawable.empty_photo));
			}
		}
		// States "0", "1" and "2" show a status label and hide the button; only "3" shows it, with
		// evaluateState choosing both label and button text: "0" gives the evaluate text, "1" or
		// "2" the delete text. Any other repairState, or "3" with another evaluateState, leaves
		// the label and button as the recycled row last had them.
		if ("0".equals(bean.repairState)) {
			holder.bt_apprise_delete.setVisibility(View.GONE);
			holder.tv_repair_or_done.setText("未处理");
		} else if ("1".equals(bean.repairState)) {
			holder.bt_apprise_delete.setVisibility(View.GONE);
			holder.tv_repair_or_done.setText("处理中");
		} else if ("2".equals(bean.repairState)) {
			holder.bt_apprise_delete.setVisibility(View.GONE);
			holder.tv_repair_or_done.setText("待处理");
		} else if ("3".equals(bean.repairState)) {
			holder.bt_apprise_delete.setVisibility(View.VISIBLE);
			if ("0".equals(bean.evaluateState)) {
				holder.tv_repair_or_done.setText("已处理未评价");
				holder.bt_apprise_delete.setText("评价");
			} else if ("1".equals(bean.evaluateState)) {
				holder.tv_repair_or_done.setText("已处理 已评价：满意");
				holder.bt_apprise_delete.setText("删除");
			} else if ("2".equals(bean.evaluateState)) {
				holder.tv_repair_or_done.setText("已处理 已评价：不满意");
				holder.bt_apprise_delete.setText("删除");
			}
		}

		// Only the first thumbnail opens the preview; this method sets no listener on the other
		// three.
		holder.iv_shopping_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				enterDialg1(bean.image1);
			}
		});
		// holder is reassigned above, so a final copy is needed for the anonymous listener to
		// reach the button.
		final ViewHolder holder1 = holder;
		holder.bt_apprise_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button's current text selects the popup, so the labels set in the state
				// branch above must match these literals exactly; the popup gets this row's
				// position, which its request later uses to index list.
				if ("删除".equals(holder1.bt_apprise_delete.getText().toString())) {
					new Popupwindows_three(mContext,
							holder1.bt_apprise_delete, position);
				} else if ("评价".equals(holder1.bt_apprise_delete.getText()
						.toString())) {
					new Popupwindows_two(mContext,
							holder1.bt_apprise_delete, position);
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		private TextView tv_repair_or_done;
		private TextView tv_repair_describe;
		private TextView tv_repair_time;
		private TextView tv_repair_address;
		private LinearLayout ll_pics;

		private ImageView iv_shopping_one;
		private ImageView iv_shopping_two;
		private ImageView iv_shopping_three;
		private ImageView iv_shopping_four;
		private Button bt_apprise_delete;
	}

	@SuppressLint("NewApi")
	private void enterDialg1(String pic) {
		// Builds a new dialog on every call from the photo_item layout; a null URL shows the
		// empty_photo drawable instead of loading an image.
		view = View.inflate(mContext, R.layout.photo_item, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		ll_photo_item_ll = (LinearLayout) view
				.findViewById(R.id.ll_photo_item_ll);
		ll_photo_item_ll.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));
		iv_phpto_iv22 = (ImageView) view.findViewById(R.id.iv_phpto_iv22);
		if (pic != null) {
			ImageLoader.getInstance().displayImage(pic, iv_phpto_iv22,
					Util.lunbo(R.drawable.empty_photo));
		} else {
			iv_phpto_iv22.setImageResource(R.drawable.empty_photo);
		}
		alertDialog = new Dialog(mContext, R.style.CustomDialog);
		win = alertDialog.getWindow();

		LayoutParams params = new LayoutParams();
		params.x = -150;
		params.y = -220;
		win.setAttributes(params);
		// Tapping the photo container dismisses the dialog; the window is then sized to
		// MATCH_PARENT both ways before show.
		ll_photo_item_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setContentView(view);
		LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		alertDialog.show();
	}

	/* 删除记录时弹出的确认popupwindow */
	public class Popupwindows_three extends PopupWindow {
		/**
		 * The popup shows itself from its constructor, anchored at the bottom of parent's window,
		 * so creating it is all a caller does. Cancel dismisses it; confirm calls delete with the
		 * position captured at creation.
		 */
		public Popupwindows_three(Context context, View parent,
				final int position) {

			View view = View.inflate(context,
					R.layout.item_popupwindows_tuichu, null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			RelativeLayout pop = (RelativeLayout) view
					.findViewById(R.id.RelativeLayout_pop);
			pop.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));

			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set so that, with focusable and outside-touchable, a tap
			// outside the popup dismisses it.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);

			this.setContentView(view);

			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			RelativeLayout bt1 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_quxiao_tuichu);
			RelativeLayout bt2 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_queding_tuichu);
			textView1.setText("你确定要删除该记录?");
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					delete(position);
				}
			});

		}

		/**
		 * Posts the repairId of the record at position to Const.repair_delete. On a "success"
		 * result the record is removed from list and the adapter is notified, which shifts every
		 * later position down by one; any other result only toasts the server message and keeps
		 * the popup open.
		 */
		protected void delete(final int position) {
			HTTPS.showdialog(mContext, "正在删除...");
			RequestParams params = new RequestParams();
			params.put("repairId", list.get(position).repairId);
			HTTPS.post(Const.repair_delete, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						HTTPS.diddialog();
						// The body is decoded as UTF-8 and parsed into AddShopCarResultBean, of
						// which only result and message are read; a decoding or parsing exception
						// is printed and the popup stays open.
						String content = new String(arg2, "UTF-8");
						try {
							if (content != null) {
								AddShopCarResultBean bean = GsonUtils.json2Bean(
										content, AddShopCarResultBean.class);
								if ("success".equals(bean.result)) {
									Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT)
											.show();
									list.remove(position);
									notifyDataSetChanged();
									dismiss();
								} else {
									Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// A failed request hides the progress dialog and shows a server-error toast;
					// list is left unchanged.
					HTTPS.diddialog();
					Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Evaluation popup that sends the current value of to for the report at position.
	 */
	public class Popupwindows_two extends PopupWindow {
		public Popupwindows_two(Context context, View parent, final int position) {

			View view = View.inflate(context,
					R.layout.item_popupwindows_apprise, null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			RelativeLayout pop = (RelativeLayout) view
					.findViewById(R.id.RelativeLayout_pop);
			pop.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));

			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);

			this.setContentView(view);

			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			FlowRadioGroup rg_pay_rg = (FlowRadioGroup) view
					.findViewById(R.id.rg_pay_rg);
			RadioButton button = (RadioButton) view
					.findViewById(R.id.rb_pay_rb1);
			RadioButton button1 = (RadioButton) view
					.findViewById(R.id.rb_pay_rb2);
			RelativeLayout bt1 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_quxiao_tuichu);
			RelativeLayout bt2 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_queding_tuichu);
			rg_pay_rg
					.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(FlowRadioGroup group,
								int checkedId) {
							// Maps the checked button to the rating: rb_pay_rb1 gives "1",
							// rb_pay_rb2 gives "2", and any other id leaves to unchanged.
							int radioButtonId = group.getCheckedRadioButtonId();
							switch (radioButtonId) {
							case R.id.rb_pay_rb1:// 满意
								to = "1";
								break;
							case R.id.rb_pay_rb2: // 不满意
								to = "2";
								break;
							default:
								break;
							}
						}
					});

			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					apprise(position);
				}
			});

		}

		/**
		 * Posts repairId and the current to as evaluateResult. On success evaluateState is set to
		 * to, so after the redraw getView gives this row the delete button; e.g. to "2" yields
		 * evaluateState "2" and the dissatisfied label.
		 */
		protected void apprise(final int position) {
			HTTPS.showdialog(mContext, "评价...");
			RequestParams params = new RequestParams();
			params.put("repairId", list.get(position).repairId);
			params.put("evaluateResult", to);
			HTTPS.post(Const.repair_etvaulate, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						HTTPS.diddialog();
						String content = new String(arg2, "UTF-8");
						try {
							if (content != null) {
								AddShopCarResultBean bean = GsonUtils.json2Bean(
										content, AddShopCarResultBean.class);
								if ("success".equals(bean.result)) {
									Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT)
											.show();
									list.get(position).evaluateState = to;
									notifyDataSetChanged();
									dismiss();
								} else {
									Toast.makeText(mContext, bean.message, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					HTTPS.diddialog();
					Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
