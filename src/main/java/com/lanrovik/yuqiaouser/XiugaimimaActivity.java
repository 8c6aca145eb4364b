/*
 * Lets a logged-in user change the password. The confirm listener checks the three fields, shows a
 * loading dialog and calls xiugai_password, which posts the stored user id, the old password and
 * the new one to the server. The success callback passes the response text to handler as message
 * 1, and handler parses the JSON: on result success it shows the server message, opens the login
 * screen, posts Loging_Event(3) so the settings screen closes, blanks the stored user id and
 * finishes; otherwise it only shows the server message. The loading dialog is dismissed on request
 * failure and in both branches of the result check.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class XiugaimimaActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private Button xiugai_queding;
	private EditText yuan_mima,xin_mima,xin_mima_two;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaimima);
		selectview();
	}
	private void selectview(){
	    rl_back=(RelativeLayout) findViewById(R.id.rl_back);
	    left_title_tv=(TextView) findViewById(R.id.left_title_tv);
	    xiugai_queding=(Button) findViewById(R.id.button_queding_xiugai);
	    yuan_mima=(EditText) findViewById(R.id.editText_yuan_passwod);
	    xin_mima=(EditText) findViewById(R.id.editText_new_password);
	    xin_mima_two=(EditText) findViewById(R.id.editText_new_password_two);
	    rl_back.setVisibility(View.VISIBLE);
	    left_title_tv.setText("修改密码");
	    rl_back.setOnClickListener(back);
	    xiugai_queding.setOnClickListener(queding);
	}
	 public OnClickListener back=new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		};
		public OnClickListener queding=new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks stop at the first failure, each with its own toast, in this order: old
				// password filled and at least 6 characters, new password the same, confirmation
				// filled, then confirmation equal to the new password. Length counts characters,
				// so exactly 6 passes.
				if (yuan_mima.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_LONG).show();
				}
				else if (yuan_mima.getText().length()<6) {
					Toast.makeText(getApplicationContext(), "输入的原密码少于6位数", Toast.LENGTH_LONG).show();
				}
				else if (xin_mima.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_LONG).show();
				}
				else if (xin_mima.getText().length()<6) {
					Toast.makeText(getApplicationContext(), "新密码长度不能小于6位数", Toast.LENGTH_LONG).show();
				}
				else if (xin_mima_two.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请再次输入新密码", Toast.LENGTH_LONG).show();
				}
				else if (xin_mima_two.getText().toString().equals(xin_mima.getText().toString())) {
					HTTP.showloadlog(XiugaimimaActivity.this, "密码修改中....");
					xiugai_password();
				}
				else {
					Toast.makeText(getApplicationContext(), "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
				}
			}
		};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xiugaimima, menu);
		return true;
	}
	/**
	 * The new password is taken from the confirmation field; the branch that calls this has
	 * already required it to equal the new password field, so the two hold the same text.
	 */
	private void xiugai_password(){
		RequestParams params=new RequestParams();
		params.put("id", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("password", yuan_mima.getText().toString());
		params.put("newpassword",xin_mima_two.getText().toString());
		HTTP.post(Const.xiugai_password, params, new AsyncHttpResponseHandler() {
			// The body is decoded as UTF-8 and handed to handler as message 1 instead of being
			// parsed here; if decoding throws, no message is sent.
			public void onSuccess(int arg0, org.apache.http.Header[] arg1, byte[] arg2) {
				try {
					String resultstr=new String(arg2,"UTF-8");
					Log.e("result", resultstr);
					Message msg=new Message();
					msg.obj=resultstr;
					msg.what=1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			};
			// A failed request only dismisses the loading dialog, with no toast, and leaves the
			// form as it was so the user can tap confirm again.
			public void onFailure(int arg0, org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {
				
				HTTP.didloadlog();
			};
		});
		
		
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Only message 1 is handled; the default branch ignores any other value.
			switch (msg.what) {
			case 1:
				String result_two=msg.obj.toString();
				if (result_two!=null) {
					System.out.println("打印======>>>>>>>>>"+result_two);
					try {
						JSONObject jsonObject=new JSONObject(result_two);
						// A missing result or message key makes getString throw JSONException,
						// which is caught and printed, skipping both branches.
						if (jsonObject.getString("result").equals("success")) {
							
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
							startActivity(intent);
						    // Value 3 is the one XitongshezhiActivity listens for, so the settings
						    // screen finishes as well as this one.
						    EventBus.getDefault().post(new Loging_Event(3));
							// The stored user id is blanked after the event is posted, the same
							// order the logout listener in the settings screen uses.
							Util.saveStrmessage(Const.USER_ID, "", getApplicationContext());
							finish();
						}else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		};
	};
}
