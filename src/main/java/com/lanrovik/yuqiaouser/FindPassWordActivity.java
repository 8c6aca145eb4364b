/*
 * Resets a password by phone number in three server steps. Tapping the code button with an
 * 11-digit number posts to Const.shifou_yizhuce. If that reply's info.isRegister is not "0", it
 * posts to Const.huoqu_yanma, whose success reply stores info in yanma_phone. Confirm checks the
 * fields, requires the typed phone to equal yanma_phone and the two passwords to match, then posts
 * phone, new password and code to Const.zhaohui_pswd, finishing on success. Each network callback
 * decodes the body as UTF-8 and sends it to handle_two with what 3, 1 or 2.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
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

import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.TimeButton_there;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private EditText zhaohui_phone;
	private Button zhaohui_queren;
	private EditText zhaohui_yanma;
	private EditText zhaohui_pswd;
	private EditText zhaohui_pswdtwo;
	private TimeButton_there huoqu_yanma;
	/**
	 * Set from info in a successful code-request reply. It stays null until then, so confirm falls
	 * to the mismatch toast until a code has been requested.
	 */
	private String yanma_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass_word);
		init();
		initData();
		setListener();
	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("找回密码");

	}

	private void init() {
		// Publishes this Activity through the static ConstantValues.Context, replacing whatever
		// was stored there before.
		ConstantValues.Context = this;
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		zhaohui_phone = (EditText) findViewById(R.id.edtext_phone_zhaohui);
		zhaohui_queren = (Button) findViewById(R.id.bt_login);
		zhaohui_yanma = (EditText) findViewById(R.id.shuru_yanzhenma_zhaohui);
		zhaohui_pswd = (EditText) findViewById(R.id.shuru_pswd_zhaohui);
		zhaohui_pswdtwo = (EditText) findViewById(R.id.shuru_pswdtwo_zhaohui);
		huoqu_yanma = (TimeButton_there) findViewById(R.id.yanzhenma_huoqu_there);
		huoqu_yanma.setTextAfter("秒后重新获取").setTextBefore("获取手机验证码")
				.setLenght(30000);


		zhaohui_phone.addTextChangedListener(new TextWatcher() {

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
				// Every edit copies the whole phone text into the static
				// ConstantValues.Phone_there, so it tracks the field's current contents.
				ConstantValues.Phone_there=zhaohui_phone.getText().toString();

			}
		});

	}
	private void setListener() {
		rl_back.setOnClickListener(this);
		huoqu_yanma.setOnClickListener(this);
		zhaohui_queren.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yanzhenma_huoqu_there:// 短信验证码获取
			// Any other length does nothing at all, with no request and no message; for example a
			// 10-digit entry is ignored.
			if (zhaohui_phone.getText().toString().length()==11) {
			HTTP.showloadlog(this, "正在验证该手机号是否已注册....");
			addData_TorF();
			}
			break;
		case R.id.bt_login:
			// Checks stop at the first failure in this order: phone empty, code empty, phone
			// differing from yanma_phone, new password empty, new password shorter than 6, confirm
			// empty, confirm differing from the new password. For example, a 5-character password
			// stops at the length check before the confirm field is read.
			if (zhaohui_phone.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号", Toast.LENGTH_LONG).show();
			} else if (zhaohui_yanma.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您收到的验证码", Toast.LENGTH_LONG).show();
			} else if (zhaohui_phone.getText().toString().equals(yanma_phone)) {// 验证码随新密码提交，由服务器核对；这里只核对验证码发往的就是这个号码

				if (zhaohui_pswd.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_LONG).show();
				} else if (zhaohui_pswd.getText().toString().length()<6) {
					Toast.makeText(getApplicationContext(), "密码长度必须大于6位", Toast.LENGTH_LONG).show();
				}else if (zhaohui_pswdtwo.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请再次输入密码", Toast.LENGTH_LONG).show();
				} else if(zhaohui_pswdtwo.getText().toString().equals(zhaohui_pswd.getText().toString())) {
					HTTP.showloadlog(this, "信息提交中...");
					addData_zhaohui();
				}else{
					Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "输入的验证码与收到的验证码不一致", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.rl_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Built with no Looper argument while the Activity is constructed on the main thread, so
	 * handleMessage runs there and can show toasts and finish; msg.what says which request
	 * replied.
	 */
	Handler handle_two = new Handler() {// 处理各网络请求的返回结果
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result_two = msg.obj.toString();
				if (result_two != null) {
					try {
						JSONObject jsonObject = new JSONObject(result_two);
						String result = jsonObject.getString("result");
						if (result.equals("success")) {
							// This value becomes the number that confirm compares against the
							// typed phone.
							yanma_phone = jsonObject.getString("info");
						} else {
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				String result_there = msg.obj.toString();
				if (result_there != null) {
					System.out.println("打印======there>>>>>>>>>"
							+ result_there);

					try {
						JSONObject jsonObject = new JSONObject(result_there);
						String result = jsonObject.getString("result");
						if (result.equals("success")) {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							// The screen closes only after a success reply; a failure reply keeps
							// the inputs for another try.
							finish();
						} else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			case 3:
				String result = msg.obj.toString();
				if (result != null) {
					System.out.println("打印======>>>>>>>>>" + result);

					try {
						JSONObject jsonObject = new JSONObject(result);
						String result_ = jsonObject.getString("result");
						if (result_.equals("success")) {
							HTTP.didloadlog();
							String result_torf=jsonObject.getString("info");
							// info is itself a JSON string holding isRegister, so it is parsed a
							// second time.
							JSONObject js=new JSONObject(result_torf);
							String isregister=js.getString("isRegister");
							// Only the exact string "0" stops the flow; any other value goes on to
							// request a code.
							if (isregister.equals("0")) {
								Toast.makeText(getApplicationContext(), "该手机号码未被注册无法找回密码", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "手机号验证成功，验证码发送中。。。。", Toast.LENGTH_LONG).show();
								// The dialog was closed just above, so the code request runs with
								// no dialog showing, and its success reply arrives as what 1.
								addData();
							}
						} else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// A malformed reply for this step still closes the dialog before leaving.
						e.printStackTrace();
						HTTP.didloadlog();
					}
				}
				break;
			}
		};
	};

	private void addData() {// 手机短信验证码

		RequestParams params = new RequestParams();
		params.put("mobile", zhaohui_phone.getText().toString());
		HTTP.post(Const.huoqu_yanma, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						try {
							String resultstr = new String(responseBody, "UTF-8");
							Message msg = new Message();
							msg.obj = resultstr;
							msg.what = 1;
							handle_two.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A failed code request only closes the dialog; no message is shown and
						// yanma_phone keeps its earlier value.
						HTTP.didloadlog();
					}
				});
	}
	private void addData_TorF() {// 判断手机是否已注册

		RequestParams params = new RequestParams();
		params.put("mobile", zhaohui_phone.getText().toString());
		HTTP.post(Const.shifou_yizhuce, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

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
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						HTTP.didloadlog();
					}
				});
	}
	
	private void addData_zhaohui() {// 提交新密码

		RequestParams params = new RequestParams();
		params.put("mobile", zhaohui_phone.getText().toString());
		// The password is read from the confirm field, which onClick already required to equal the
		// first password field.
		params.put("newpassword", zhaohui_pswdtwo.getText().toString());
		params.put("code", zhaohui_yanma.getText().toString());
		HTTP.post(Const.zhaohui_pswd, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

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
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

						HTTP.didloadlog();
					}
				});
	}

}
