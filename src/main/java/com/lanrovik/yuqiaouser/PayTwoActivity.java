/*
 * Shows the payment screen for one order. On creation it fetches the order's amounts from the
 * server and fills in the order number, the amount due and the points offer. The user then picks a
 * payment channel and can switch the points deduction on or off. The pay button sends the order to
 * the chosen channel's server endpoint. The WeChat reply is turned into a PayReq for the WeChat
 * SDK. The Alipay reply is paid through the SDK's PayTask on a background thread, and the result
 * comes back through mHandler. Both payment requests reuse the amounts that getdata cached, so
 * they depend on that response having arrived.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanrovik.yuqiaouser.bean.PayMoeneyBean;
import com.lanrovik.yuqiaouser.bean.PayMoneyResultBean;
import com.lanrovik.yuqiaouser.bean.WenXinResultBean;
import com.lanrovik.yuqiaouser.bean.ZhifubaoResultBean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.FlowRadioGroup;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

public class PayTwoActivity extends Activity implements View.OnClickListener {
	// ------------------------通用控件-------------------
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private Button bt_pay;
	private String paymentId, totalMoney, order_ID;
	private FlowRadioGroup rg_pay_rg;
	private RadioButton rb_pay_rb1, rb_pay_rb2, rb_pay_rb3;
	private CheckBox ck_pay_money;
	private TextView tv_order_number, tv_fare_allprice, tv_score_money;
	/**
	 * Channel code set by the radio group: "1" runs zhiFubao, "2" runs weiXin, "3" only shows a
	 * notice. It starts at "1", so if the user never touches the group, the Alipay path is used.
	 */
	private String to = "1";
	/**
	 * "1" while the points checkbox is checked, "0" otherwise. It decides which total is displayed
	 * and whether the four points fields are added to the payment requests.
	 */
	private String hasUseScore = "0";
	// 支付结果消息
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	// 获取数据json
	private PayMoeneyBean payMoeneyBean;
	/**
	 * Copied from the server's info object in getdata. salePrice is the amount shown with points
	 * applied, totalPrice the amount shown without them.
	 */
	private String orderNum, salePrice, score, scorePrice, totalPrice,
			userScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_two);
		// 微信支付
		msgApi = WXAPIFactory.createWXAPI(PayTwoActivity.this, null);
		// Registration lets onEventMainThread receive Loging_Event posts. It is paired with the
		// unregister in onDestroy, so a finished screen stops receiving events.
		EventBus.getDefault().register(this);
		// init must run first: it reads order_ID from the intent and binds the views that
		// initData, setListener and getdata's callback use.
		init();
		initData();
		setListener();
		getdata();

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Closes this screen only when an event with mwidget 1000 arrives; all other values are
	 * ignored.
	 */
	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 1000) {
			finish();
		}
	}

	/**
	 * Posts the order id and the stored user id. On a "success" reply it caches the amount fields
	 * and writes them into the views; any other reply shows the server's message.
	 */
	private void getdata() {
		HTTP.showdialog(PayTwoActivity.this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("orderId", order_ID);
		params.put("userId",
				com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, PayTwoActivity.this));
		HTTP.post(Const.pay_money, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// The dialog is dismissed before parsing, so it closes even if the parsing
					// below throws.
					HTTP.diddialog();
					String content = new String(arg2, "UTF-8");
					try {
						Log.i("content2", content);
						if (content != null) {
							PayMoneyResultBean resultBean = GsonUtils.json2Bean(
									content, PayMoneyResultBean.class);
							// For any result other than "success", every cached amount stays null.
							if ("success".equals(resultBean.result)) {
								payMoeneyBean = resultBean.info;
								orderNum = payMoeneyBean.orderNum;
								salePrice = payMoeneyBean.salePrice;
								score = payMoeneyBean.score;
								scorePrice = payMoeneyBean.scorePrice;
								totalPrice = payMoeneyBean.totalPrice;
								userScore = payMoeneyBean.userScore;

								tv_fare_allprice.setText(totalPrice);
								tv_order_number.setText(orderNum);
								// For example, userScore "200" and scorePrice "2" display
								// "你可以用200积分抵2元".
								tv_score_money.setText("你可以用" + userScore
										+ "积分抵" + scorePrice + "元");

							} else {
								Toast.makeText(PayTwoActivity.this,
										resultBean.message, Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(PayTwoActivity.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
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
				HTTP.diddialog();
				Toast.makeText(PayTwoActivity.this, "服务器异常",
						Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * 数据设置
	 */
	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("支付");

	}

	/**
	 * 初始化
	 */
	private void init() {
		// order_ID identifies the order in all three server requests this screen makes.
		order_ID = getIntent().getStringExtra("order_ID");
		rl_back = (RelativeLayout) PayTwoActivity.this
				.findViewById(R.id.rl_back);
		left_title_tv = (TextView) PayTwoActivity.this
				.findViewById(R.id.left_title_tv);
		bt_pay = (Button) PayTwoActivity.this.findViewById(R.id.bt_pay);
		paymentId = getIntent().getStringExtra("paymentId");
		totalMoney = getIntent().getStringExtra("totalMoney");
		// 支付方式
		rg_pay_rg = (FlowRadioGroup) PayTwoActivity.this
				.findViewById(R.id.rg_pay_rg);
		rb_pay_rb1 = (RadioButton) PayTwoActivity.this
				.findViewById(R.id.rb_pay_rb1);
		rb_pay_rb2 = (RadioButton) PayTwoActivity.this
				.findViewById(R.id.rb_pay_rb2);
		rb_pay_rb3 = (RadioButton) PayTwoActivity.this
				.findViewById(R.id.rb_pay_rb3);
		// 积分抵用
		ck_pay_money = (CheckBox) PayTwoActivity.this
				.findViewById(R.id.ck_pay_money);
		// 订单
		tv_order_number = (TextView) PayTwoActivity.this
				.findViewById(R.id.tv_order_number);
		// 应付
		tv_fare_allprice = (TextView) PayTwoActivity.this
				.findViewById(R.id.tv_fare_allprice);
		// 抵用积分
		tv_score_money = (TextView) PayTwoActivity.this
				.findViewById(R.id.tv_score_money);

		rg_pay_rg
				.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(FlowRadioGroup group,
							int checkedId) {
						// Reads the group's checked id again instead of using checkedId. An id
						// outside the three buttons leaves `to` unchanged.
						int radioButtonId = group.getCheckedRadioButtonId();
						switch (radioButtonId) {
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

	/**
	 * 监听事件
	 */
	private void setListener() {
		rl_back.setOnClickListener(this);
		bt_pay.setOnClickListener(this);

		// 积分抵用
		ck_pay_money
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Only the displayed amount and the flag change here. The deduction values
						// themselves go out with the payment request.
						if (isChecked) {
							tv_fare_allprice.setText(salePrice);
							hasUseScore = "1";
						} else {
							tv_fare_allprice.setText(totalPrice);
							hasUseScore = "0";
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		// Dispatches on the channel code kept in `to`.
		case R.id.bt_pay:
			// 提交支付订单
			if ("".equals(to)) {
				Toast.makeText(PayTwoActivity.this, "请选择付款方式",
						Toast.LENGTH_SHORT).show();
			} else if (to.equals("1")) {
				zhiFubao();
			} else if (to.equals("2")) {
				weiXin();
			} else if (to.equals("3")) {
				// Channel 3 makes no request and only shows a notice.
				Toast.makeText(PayTwoActivity.this, "银联支付正在开发中",
						Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}

	// 微信支付接口
	private IWXAPI msgApi;

	/**
	 * Sends orderId and hasUseScore, plus score, scorePrice, userScore and salePrice when points
	 * are used. On a "success" reply with info, it fills a PayReq from the server-signed fields
	 * and hands it to the WeChat SDK. The method does not wait for the payment outcome.
	 */
	private void weiXin() {
		HTTP.showdialog(PayTwoActivity.this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("orderId", order_ID);
		params.put("hasUseScore", hasUseScore);
		if ("1".equals(hasUseScore)) {
			params.put("score", score);
			params.put("scorePrice", scorePrice);
			params.put("userScore", userScore);
			params.put("salePrice", salePrice);
		}
		HTTP.post(Const.order_wenxin_pay, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				try {
					HTTP.diddialog();
					String result2 = new String(arg2, "UTF-8");
					 
					if (result2 != null) {
						WenXinResultBean resultBean = null;
						try {
							resultBean = GsonUtils.json2Bean(
									result2, WenXinResultBean.class);
							if ("success".equals(resultBean.result)) {
								if (resultBean.info != null) {
									// The server-supplied app id is kept in the shared
									// Const.APP_ID and also registered with msgApi. The
									// registration has to happen before sendReq.
									Const.APP_ID = resultBean.info.appid;
									msgApi.registerApp(resultBean.info.appid);
									PayReq req = new PayReq();
									req.appId = resultBean.info.appid;
									req.partnerId = resultBean.info.partnerid;
									req.prepayId = resultBean.info.prepayid;
									// Fixed package value that the WeChat SDK expects for app
									// payments.
									req.packageValue = "Sign=WXPay";
									req.nonceStr = resultBean.info.noncestr;
									req.timeStamp = resultBean.info.timestamp;
									req.sign = resultBean.info.sign;
									msgApi.sendReq(req);

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HTTP.diddialog();
				Toast.makeText(PayTwoActivity.this, "服务器异常",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Builds the same request parameters as weiXin but posts them to the Alipay endpoint. The
	 * reply's unsigned order string (nosign) and its signature are passed to pay.
	 */
	private void zhiFubao() {
		HTTP.showdialog(PayTwoActivity.this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("orderId", order_ID);
		params.put("hasUseScore", hasUseScore);
		if ("1".equals(hasUseScore)) {
			params.put("score", score);
			params.put("scorePrice", scorePrice);
			params.put("userScore", userScore);
			params.put("salePrice", salePrice);
		}

		HTTP.post(Const.order_zhifubao_pay, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						try {

							HTTP.diddialog();
							String result2 = new String(arg2, "UTF-8");
							try {
								Log.i("content2", result2);

								if (result2 != null) {
									ZhifubaoResultBean resultBean = GsonUtils
											.json2Bean(result2,
													ZhifubaoResultBean.class);

									// A reply that is not "success", or that has no info, does
									// nothing beyond closing the dialog.
									if ("success".equals(resultBean.result)
											&& resultBean.info != null) {

										String paymentDescription = resultBean.info.nosign;
										String sign = resultBean.info.sign;
										pay(paymentDescription, sign);

									}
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
						HTTP.diddialog();
						// Logs the response array's identity string, not its contents.
						Log.i("sss", String.valueOf(arg2));
						Toast.makeText(PayTwoActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	// 移动支付流程
	public void pay(String paymentDescription, String sign) {
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = paymentDescription + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks until the user finishes in the payment UI. The result is handed to
		// mHandler so the UI work runs on the main thread. For example, the description a=1 with
		// sign xyz gives the payInfo a=1&sign="xyz"&sign_type="RSA".
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayTwoActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				// Carries the raw SDK result string, tagged SDK_PAY_FLAG so mHandler routes it to
				// result parsing.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		new Thread(payRunnable).start();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK string, and only resultStatus decides which toast
				// is shown.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayTwoActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// After the screen is finished, events 13, 14 and 15 are posted to any other
					// subscribers.
					finish();
					EventBus.getDefault().post(new Loging_Event(13));
					EventBus.getDefault().post(new Loging_Event(14));
					EventBus.getDefault().post(new Loging_Event(15));
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayTwoActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayTwoActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			// Shows whatever object the message carries as the check result.
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayTwoActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
}
