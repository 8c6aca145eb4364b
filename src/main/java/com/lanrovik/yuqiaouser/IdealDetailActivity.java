/*
 * Shows one complaint record whose fields all arrive as Intent extras, and lets the user delete
 * it. `init` reads the extras and fills the views. It maps object codes "1" to "3" to labels, the
 * same ids as the complaint options in `IdealActivity`. The reply block is shown only when
 * `isReply` equals "ycl". The title-bar right button opens a confirmation popup. Confirming posts
 * `complainId` to the delete endpoint, and on success closes both the popup and the activity.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import org.apache.http.Header;

/**
 * 投诉和意见
 * 
 * 
 */
public class IdealDetailActivity extends Activity implements android.view.View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView tv_replyContent;
	private TextView tv_complainObject;
	private TextView tv_ideal_time;
	private TextView tv_complainContent;
	private TextView tv_replyDate;
	private LinearLayout ll_isreply;
	private TextView title_tv;
	private TextView right_tv;
	/**
	 * All of these are set once from the launching Intent's extras in `init`. None are reloaded
	 * from the server.
	 */
	private String complainId,complainObject,complainDate,complainContent,replyContent,replyDate,isReply;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ideal_detail);
		// `init` runs before `setlistener` because the listeners are attached to views that `init`
		// looks up.
		init();
		setlistener();
		initdata();
	}
	private void initdata() {
		rl_back.setVisibility(View.VISIBLE);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("删除");
		title_tv.setText("投诉详情");
		// The left title is cleared so the heading appears only in `title_tv`.
		left_title_tv.setText("");
	}
	private void setlistener() {
		rl_back.setOnClickListener(this);
		right_tv.setOnClickListener(this);
	}
	private void init() {
		complainId = getIntent().getStringExtra("complainId");
		complainObject = getIntent().getStringExtra("complainObject");
		complainDate = getIntent().getStringExtra("complainDate");
		complainContent = getIntent().getStringExtra("complainContent");
		isReply = getIntent().getStringExtra("isReply");
		replyContent = getIntent().getStringExtra("replyContent");
		replyDate = getIntent().getStringExtra("replyDate");
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);	
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		tv_replyContent = (TextView) findViewById(R.id.tv_replyContent);
		tv_complainObject = (TextView) findViewById(R.id.tv_complainObject);
		tv_ideal_time =(TextView) findViewById(R.id.tv_ideal_time);
		tv_complainContent =(TextView) findViewById(R.id.tv_complainContent);
		tv_replyDate =(TextView) findViewById(R.id.tv_replyDate);
		ll_isreply =(LinearLayout) findViewById(R.id.ll_isreply);
		right_tv =(TextView) findViewById(R.id.right_tv);
		tv_complainContent.setText(complainContent);
		// Codes match the complaint option ids used when submitting. Any other value leaves the
		// view's layout default text.
		if("1".equals(complainObject)){
			tv_complainObject.setText("投诉对象:维修员工");
		}else if("2".equals(complainObject)){
			tv_complainObject.setText("投诉对象:物业公司");
		}else if("3".equals(complainObject)){
			tv_complainObject.setText("投诉对象:其他");
		}
		// The reply area appears only for the exact string "ycl". Any other value, including null,
		// hides it.
		if("ycl".equals(isReply)){
			ll_isreply.setVisibility(View.VISIBLE);
		}else{
			ll_isreply.setVisibility(View.GONE);
		}
		tv_ideal_time.setText(complainDate);
		tv_replyContent.setText(replyContent);
		tv_replyDate.setText(replyDate);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.right_tv:
			// Each tap creates a new popup, and its constructor shows it at once.
			new Popupwindows_two(IdealDetailActivity.this, right_tv);
			break;
		}
	}
	
	
	/**
	 * Confirmation popup for deletion. As an inner class it reads the activity's `complainId` and
	 * can finish the activity.
	 */
	public class Popupwindows_two extends PopupWindow {  

		@SuppressWarnings("deprecation")
		public Popupwindows_two(Context context, View parent) {
	
	
			View view = View.inflate(context, R.layout.item_popupwindows_tuichu, null);
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
			RelativeLayout pop = (RelativeLayout) view.findViewById(R.id.RelativeLayout_pop);
			pop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
			// The popup fills the screen and sits at the bottom, so taps anywhere land on it.
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
	
	
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			RelativeLayout bt1 = (RelativeLayout) view.findViewById(R.id.relativeLayout_quxiao_tuichu);
			RelativeLayout bt2 = (RelativeLayout) view.findViewById(R.id.relativeLayout_queding_tuichu);
			textView1.setText("你确定要删除该记录?");
			// Cancel only closes the popup and leaves the record untouched.
			bt1.setOnClickListener(new View.OnClickListener() {
	
	
				public void onClick(View v) {
					dismiss();
				}
			});
			// Confirm sends the delete request. The popup stays open until the server reports
			// success.
			bt2.setOnClickListener(new View.OnClickListener() {
	
	
				public void onClick(View v) {
					deleteideal();
				}
			});
	
		}

		/**
		 * Posts the record id and shows a progress dialog that both callbacks dismiss. On
		 * "success" it shows the message, then closes the popup and the activity. Otherwise it
		 * shows the server message and keeps the popup open for another try.
		 */
		protected void deleteideal() {
			HTTPS.showdialog(IdealDetailActivity.this, "正在删除...");
			RequestParams params = new RequestParams();
			params.put("complainId", complainId);
			HTTPS.post(Const.complain_delete, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						HTTPS.diddialog();
						String content = new String(responseBody, "UTF-8");
						AddShopCarResultBean bean;
						try {
							if (content != null) {
								// Parse exceptions are printed and swallowed, so the popup remains
								// open with no message.
								bean = GsonUtils.json2Bean(content, AddShopCarResultBean.class);
								if ("success".equals(bean.result)) {
									Toast.makeText(IdealDetailActivity.this, bean.message, Toast.LENGTH_SHORT).show();
									dismiss();
									IdealDetailActivity.this.finish();
								} else {
									Toast.makeText(IdealDetailActivity.this, bean.message, Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(IdealDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					HTTPS.diddialog();
					Toast.makeText(IdealDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
