/*
 * Final registration step: the user enters a phone number, asks for an SMS code, types the code
 * and a password twice, and submits. On success the screen logs in with the same phone and
 * password and stores the returned profile. Each network call posts form params through HTTP.post:
 * the registration check, the code request, registration and login. On success each call decodes
 * the body as UTF-8 and passes it to handle_two with its own what value (1, 2, 3 or 4), so all
 * JSON parsing and UI work runs on the main thread. Registration reads the house id and role that
 * RegisterTwoActivity saved under Const.fangchan_id and Const.family. After login it opens
 * MainActivity and posts Loging_Event(1) so the earlier registration screens close as well.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.HourseInfo;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.TimeButton_two;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.json.reflect.TypeToken;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThreeActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private EditText paswd_zhuce;
	private EditText paswd_zhuce_two;
	private EditText shuru_yanma;
	private Button bton_next;
	private TimeButton_two huoqu_yanma;
	/**
	 * Phone number returned in the "info" field of a successful code request. The next button only
	 * submits when the typed phone equals it, so it stays null until a code request succeeds.
	 */
	private String yanma_phone;
	private EditText phone_zhuce;

	/**
	 * Created on the main thread. The async callbacks below only send messages here, and each case
	 * parses one server reply. A reply whose top-level "result" is not "success" has its "message"
	 * field toasted instead.
	 */
	Handler handle_two = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 判断当前手机是否已经被注册过
				String result_two = msg.obj.toString();
				if (result_two != null) {
					System.out.println("打印======>>>>>>>>>" + result_two);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result_two);
						if (jsonObject.getString("result").equals("success")) {
							HTTP.didloadlog();
							// "info" holds a nested JSON object encoded as a string, so it is
							// parsed a second time. Only isRegister equal to "0" goes on to
							// request a code; any other value just shows a warning.
							String result_there = jsonObject
									.getString("info");
							JSONObject jsonObject_two = new JSONObject(
									result_there);
							if (jsonObject_two.getString("isRegister").equals(
									"0")) {// 0否，1是
								Toast.makeText(getApplicationContext(),
										"该手机未被注册，发送验证码中。。。", Toast.LENGTH_LONG)
										.show();
								addData_huoqu();
							} else {
								Toast.makeText(getApplicationContext(),
										"该手机号已被注册", Toast.LENGTH_LONG).show();
							}
						} else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"),
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON still calls HTTP.didloadlog, as the
						// success and error branches do.
						e.printStackTrace();
						HTTP.didloadlog();
					}
				}
				break;
			case 2:// 获取验证码
				String result_there = msg.obj.toString();
				if (result_there != null) {
					System.out.println("打印======>>>>>>>>>" + result_there);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result_there);
						if (jsonObject.getString("result").equals("success")) {
							HTTP.didloadlog();
							// Records which number the code was sent to; onClick compares the
							// typed phone against this before it allows the registration to be
							// submitted.
							yanma_phone = jsonObject.getString("info");
						} else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"),
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HTTP.didloadlog();
					}
				}
				break;
			case 3:// 注册
				String result_four = msg.obj.toString();
				if (result_four != null) {
					System.out.println("打印======>>>>>>>>>" + result_four);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result_four);
						if (jsonObject.getString("result").equals("success")) {
							HTTP.didloadlog();

							// The registration reply's indicator is closed and a new one is opened
							// with login text before addData_denglu. That call reads the phone and
							// second password fields again, so those fields must still hold the
							// same values when this reply arrives.
							HTTP.showloadlog(RegisterThreeActivity.this,
									"注册成功,正在登录...");
							addData_denglu();
						} else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"),
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HTTP.didloadlog();
					}
				}
				break;
			case 4:// 登录
				String result_five = msg.obj.toString();
				if (result_five != null) {
					System.out.println("打印======there>>>>>>>>>" + result_five);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result_five);
						if (jsonObject.getString("result").equals("success")) {

							Gson gson = new Gson();
							HTTP.didloadlog();
							// "info" is a nested JSON string carrying id, image, name,
							// householderPhone and houseInfo. houseInfo is itself a JSON array
							// string that is converted into a List<HourseInfo>.
							String result = jsonObject.getString("info");
							JSONObject jsonObject_two = new JSONObject(result);
							System.out.println("打印业主ID======>>>>>>>>"
									+ jsonObject_two.getString("id"));
							String houserinfo = jsonObject_two
									.getString("houseInfo");
							List<HourseInfo> houses = gson
									.fromJson(houserinfo,
											new TypeToken<List<HourseInfo>>() {
											}.getType());// 转换
							for (int i = 0; i < houses.size(); i++) {
								HourseInfo info = houses.get(i);
							}
							List<HourseInfo> info = GsonUtils.json2List(
									houserinfo, HourseInfo.class);
							// getString throws JSONException when a key is missing. That aborts
							// before the later values are saved and before MainActivity opens, and
							// the catch below only prints the trace.
							Util.saveStrmessage(Const.USER_ID,
									jsonObject_two.getString("id"),
									getApplicationContext());
							Util.saveStrmessage(Const.USER_IMAGE,
									jsonObject_two.getString("image"),
									getApplicationContext());
							Util.saveStrmessage(Const.USER_NAME,
									jsonObject_two.getString("name"),
									getApplicationContext());
							Util.saveStrmessage(Const.USER_PHONE,
									jsonObject_two.getString("householderPhone"),
									getApplicationContext());
							// Only the first house is stored. For a house with id "12", HOUSE_IDS
							// gets "12,", and DISTRICT_NAMES gets the district followed by
							// homeAddress and a trailing comma.
							if (houses != null && !houses.isEmpty()) {
								Util.saveStrmessage(Const.HOUSE_ID, houses.get(
										0).getHouseId(), RegisterThreeActivity.this);
								Util.saveStrmessage(Const.house_ID, houses.get(0).getHouseId(), RegisterThreeActivity.this);
								Util.saveStrmessage(Const.HOUSE_IDS, houses.get(0).getHouseId() + ",", RegisterThreeActivity.this);
								Util.saveStrmessage(Const.DISTRICT_NAME, houses.get(0).getDistrict(), RegisterThreeActivity.this);
								Util.saveStrmessage(Const.DISTRICT_NAMES, houses.get(0).getDistrict() + houses.get(0).getHomeAddress() + ",", RegisterThreeActivity.this);
								Util.saveStrmessage(Const.DISTRICT_ID, houses.get(0).getDistrictId(), RegisterThreeActivity.this);
								Util.saveStrmessage(Const.CITY_ID, houses.get(0).getCityId(), RegisterThreeActivity.this);
							}

							// Order matters: MainActivity starts first, then Loging_Event(1) lets
							// subscribers such as RegisterTwoActivity finish themselves, and then
							// this screen finishes.
							Intent intent = new Intent(
									RegisterThreeActivity.this,
									MainActivity.class);
							startActivity(intent);
							EventBus.getDefault().post(
									new Loging_Event(1));
							finish();
						} else {
							// A login reply that is not "success" shows no message to the user.
							HTTP.didloadlog();
						}
					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_three);
		// init must run first, because initData and setListener use the views it looks up.
		init();
		initData();
		setListener();
	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("注册");
	}

	private void init() {
		// Stores this activity in the static ConstantValues.Context, where code outside this class
		// can read it.
		ConstantValues.Context = this;
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		paswd_zhuce = (EditText) findViewById(R.id.shuru_password);
		paswd_zhuce_two = (EditText) findViewById(R.id.shuru_password_two);
		shuru_yanma = (EditText) findViewById(R.id.editText_pswd);
		bton_next = (Button) findViewById(R.id.bt_next);
		huoqu_yanma = (TimeButton_two) findViewById(R.id.TimeButton_yanzhen);// 自定义获取验证码
		huoqu_yanma.setTextAfter("秒后重新获取").setTextBefore("获取手机验证码")
				.setLenght(30 * 1000);// 定时发送验证码

		phone_zhuce = (EditText) findViewById(R.id.editText_user);
		phone_zhuce.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit copies the current phone text into the static
				// ConstantValues.Phone_two, so anything reading it sees the latest value even
				// before submission.
				String pho = phone_zhuce.getText().toString();
				ConstantValues.Phone_two = pho;
			}
		});

		phone_zhuce
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
					}
				});

	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		bton_next.setOnClickListener(this);
		huoqu_yanma.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.bt_next:
			// Checks run in this order: phone present, code present, phone equal to the number the
			// code went to, password present, length, confirmation present, both passwords equal.
			// Only when all pass is the loading indicator shown and registration posted.
			if (phone_zhuce.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号码",
						Toast.LENGTH_LONG).show();
			} else if (shuru_yanma.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的收到的验证码",
						Toast.LENGTH_LONG).show();
			} else {
				// 验证码随注册信息提交，由服务器核对；这里只核对验证码发往的就是这个号码
				if (phone_zhuce.getText().toString()
						.equals(yanma_phone)) {
					if (paswd_zhuce.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(), "请输入你的密码",
								Toast.LENGTH_LONG).show();
					} else {
						// Rejects anything shorter than 6 characters, so a 5-character password is
						// refused and a 6-character one is accepted.
						if (paswd_zhuce.getText().toString().length() < 6) {
							Toast.makeText(getApplicationContext(), "密码长度必须大于6位",
									Toast.LENGTH_LONG).show();
						} else {
							if (paswd_zhuce_two.getText().toString().equals("")) {
								Toast.makeText(getApplicationContext(),
										"请再次输入你的密码", Toast.LENGTH_LONG).show();
							} else {
								if (paswd_zhuce
										.getText()
										.toString()
										.equals(paswd_zhuce_two.getText()
												.toString())) {
									HTTP.showloadlog(this, "注册信息提交中....");
									addData_zhuce();
								} else {
									Toast.makeText(getApplicationContext(),
											"两次输入的密码不一致", Toast.LENGTH_LONG)
											.show();
								}
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "输入的验证码与收到的验证码不一致",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.TimeButton_yanzhen:
			// The code button only acts when the phone text is exactly 11 characters; any other
			// length does nothing. It requests the code directly, without the registration check.
			if (phone_zhuce.getText().toString().length() == 11) {
				addData_huoqu();

			}

			break;
		}
	}

	/**
	 * Posts the mobile number to Const.huoqu_yanma; the reply is handled as what 2. A failed
	 * request only calls HTTP.didloadlog, with no toast, and a body that cannot be decoded is
	 * dropped.
	 */
	private void addData_huoqu() {
		RequestParams params = new RequestParams();
		params.put("mobile", phone_zhuce.getText().toString());
		HTTP.post(Const.huoqu_yanma, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 2;
					handle_two.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 请求失败的处理

				HTTP.didloadlog();
			}
		});
	}

	/**
	 * Posts the mobile number to Const.shifou_yizhuce; the what 1 case requests a code only when
	 * the number is not yet registered.
	 */
	private void addData() {
		RequestParams params = new RequestParams();
		params.put("mobile", phone_zhuce.getText().toString());
		HTTP.post(Const.shifou_yizhuce, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					handle_two.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 请求失败的处理
				HTTP.didloadlog();
			}
		});
	}

	/**
	 * Sends the typed mobile and code, the house id and role saved by the previous screen, and the
	 * confirmation password, which equals the first by this point. The reply is handled as what 3.
	 */
	private void addData_zhuce() {
		RequestParams params = new RequestParams();
		params.put("mobile", phone_zhuce.getText().toString());
		params.put("houseId",
				Util.getStrmessage(Const.fangchan_id, getApplicationContext()));
		params.put("role",
				Util.getStrmessage(Const.family, getApplicationContext()));
		params.put("password", paswd_zhuce_two.getText().toString());
		params.put("code", shuru_yanma.getText().toString());
		HTTP.post(Const.submit_zhuce, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 3;
					handle_two.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 请求失败的处理
				HTTP.didloadlog();
			}
		});
	}

	/**
	 * 登录账号
	 * */

	private void addData_denglu() {
		// Reuses the just-registered phone and confirmation password; the reply is handled as what
		// 4.
		RequestParams params = new RequestParams();
		params.put("mobile", phone_zhuce.getText().toString());
		params.put("password", paswd_zhuce_two.getText().toString());
		HTTP.post(Const.denglu_zhanghao, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 4;
					handle_two.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 请求失败的处理
				HTTP.didloadlog();
			}
		});
	}
}
