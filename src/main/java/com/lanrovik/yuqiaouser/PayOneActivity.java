/*
 * Pays one property bill. onCreate creates the WeChat API object, reads paymentId and totalMoney
 * from the intent, fills the header and wires the radio group and buttons. The pay button sends
 * paymentId and userId for the chosen method. For Alipay, the returned order text and signature go
 * to PayTask on a worker thread, and its result comes back to mHandler on the main thread. For
 * WeChat, the returned fields are packed into a PayReq and sent to the WeChat client, and
 * tv_pay_state shows pending or unpaid outcomes.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanrovik.yuqiaouser.bean.WenXinResultBean;
import com.lanrovik.yuqiaouser.bean.ZhifubaoResultBean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

/**
 * 物业账单支付（由账单列表、账单详情带 paymentId、totalMoney 打开）：支付宝或微信，
 * 支付成功后通知缴费管理刷新（2000）、关闭账单详情（3000）
 */
public class PayOneActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private Button bt_pay;
	private RadioGroup rg_pay_rg;
	private TextView tv_order_number, tv_fare_allprice, tv_pay_state;
	/**
	 * Read once in init from the launching intent; paymentId identifies the bill in both payment
	 * requests, and totalMoney is only displayed.
	 */
	private String paymentId, totalMoney;
	// 支付方式：1 支付宝，2 微信，3 银联
	private String to = "1";
	// 支付结果消息
	private static final int SDK_PAY_FLAG = 1;
	// 微信支付接口
	private IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_one);
		// Created with a null app id; registerApp is called later with the appid the server
		// returns, just before each WeChat request.
		msgApi = WXAPIFactory.createWXAPI(PayOneActivity.this, null);
		init();
		initData();
		setListener();
	}

	private void init() {
		paymentId = getIntent().getStringExtra("paymentId");
		totalMoney = getIntent().getStringExtra("totalMoney");
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		rg_pay_rg = (RadioGroup) findViewById(R.id.rg_pay_rg);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_fare_allprice = (TextView) findViewById(R.id.tv_fare_allprice);
		tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
		// Only updates to; nothing is sent until the pay button is pressed, and an unknown id
		// leaves the previous choice.
		rg_pay_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_pay_rb1:
					to = "1";
					break;
				case R.id.rb_pay_rb2:
					to = "2";
					break;
				case R.id.rb_pay_rb3:
					to = "3";
					break;
				}
			}
		});
	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("支付");
		tv_order_number.setText(paymentId);
		tv_fare_allprice.setText("¥" + totalMoney);
		tv_pay_state.setText("待缴费");
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		bt_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.bt_pay:
			// Value 3, or any other value, falls through to a toast and no request is made.
			if ("1".equals(to)) {
				zhiFubao();
			} else if ("2".equals(to)) {
				weiXin();
			} else {
				Toast.makeText(PayOneActivity.this, "银联支付正在开发中", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Both payment endpoints take the same two fields: the bill's paymentId and the logged-in user
	 * id from preferences.
	 */
	private RequestParams payParams() {
		RequestParams params = new RequestParams();
		params.put("paymentId", paymentId);
		params.put("userId", Util.getStrmessage(Const.USER_ID, PayOneActivity.this));
		return params;
	}

	// 微信支付：取签名后交给微信客户端
	private void weiXin() {
		HTTPS.showdialog(PayOneActivity.this, "正在加载中");
		HTTPS.post(Const.wenxin_pay, payParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HTTPS.diddialog();
				try {
					String result = new String(arg2, "UTF-8");
					Log.i("content2", result);
					WenXinResultBean resultBean = GsonUtils.json2Bean(result, WenXinResultBean.class);
					if ("success".equals(resultBean.result) && resultBean.info != null) {
						// The server-supplied appid is written to the static Const.APP_ID and
						// registered before the request is built, so the request and the
						// registered app use the same id.
						Const.APP_ID = resultBean.info.appid;
						msgApi.registerApp(resultBean.info.appid);
						PayReq req = new PayReq();
						req.appId = resultBean.info.appid;
						req.partnerId = resultBean.info.partnerid;
						req.prepayId = resultBean.info.prepayid;
						// packageValue is the constant Sign=WXPay; every other field is copied as
						// returned by the server.
						req.packageValue = "Sign=WXPay";
						req.nonceStr = resultBean.info.noncestr;
						req.timeStamp = resultBean.info.timestamp;
						req.sign = resultBean.info.sign;
						// 未能调起微信时账单仍未缴
						if (!msgApi.sendReq(req)) {
							unpaid("无法打开微信支付");
						}
					} else {
						// A non-success or missing info shows the server message and leaves the
						// bill unpaid; parse errors are only logged.
						Toast.makeText(PayOneActivity.this, resultBean.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTPS.diddialog();
				Toast.makeText(PayOneActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 支付宝支付：取订单说明和签名后调起支付
	private void zhiFubao() {
		HTTPS.showdialog(PayOneActivity.this, "正在加载中");
		HTTPS.post(Const.zhifubao_pay, payParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HTTPS.diddialog();
				try {
					String result = new String(arg2, "UTF-8");
					Log.i("content2", result);
					ZhifubaoResultBean resultBean = GsonUtils.json2Bean(result, ZhifubaoResultBean.class);
					if ("success".equals(resultBean.result) && resultBean.info != null) {
						// Only paymentDescription and sign are used; pay appends the signature to
						// form the full order string.
						pay(resultBean.info.paymentDescription, resultBean.info.sign);
					} else {
						Toast.makeText(PayOneActivity.this, resultBean.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTPS.diddialog();
				Toast.makeText(PayOneActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 移动支付流程
	private void pay(String paymentDescription, String sign) {
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = paymentDescription + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// For description D and signature S the order string is D&sign="S"&sign_type="RSA", with
		// the signature in double quotes. PayTask.pay blocks until the Alipay flow ends, which is
		// why it runs on the new thread below.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayOneActivity.this);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The raw result string is handed to the main thread, where mHandler parses it and
				// updates the views.
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		new Thread(payRunnable).start();
	}

	/**
	 * Writes the same text to the status line and to a toast; e.g. reason 支付未完成 gives
	 * 支付未完成，账单仍未缴纳.
	 */
	private void unpaid(String reason) {
		tv_pay_state.setText(reason + "，账单仍未缴纳");
		Toast.makeText(PayOneActivity.this, reason + "，账单仍未缴纳", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and post events.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG) {
				return;
			}
			// PayResult gives a null status when the string is null or lacks resultStatus, which
			// lands in the unpaid branch.
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(PayOneActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				EventBus.getDefault().post(new Loging_Event(2000));
				EventBus.getDefault().post(new Loging_Event(3000));
				finish();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				// “8000”代表支付结果还在等待确认
				tv_pay_state.setText("支付结果确认中");
				Toast.makeText(PayOneActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				// Any status other than 9000 or 8000, including null, shows the unpaid message and
				// keeps the screen open for another attempt.
				unpaid("支付未完成");
			}
		}
	};
}
