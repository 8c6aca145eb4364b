/*
 * Sends free-text feedback from the user to the server. The submit listener rejects an empty text
 * box with a toast; otherwise fankui_wodeyijian posts the stored user id, the stored phone number
 * and the text. The success callback passes the response body to handler as message 2, where the
 * JSON result decides whether to show the server message and close the screen, or show it and
 * stay. A failed request changes nothing on screen.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class YijianfankuiActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private EditText fankui_content;
	private Button fankui_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijianfankui);
		selectview();
	}
	private void selectview(){
	    rl_back=(RelativeLayout) findViewById(R.id.rl_back);
	    left_title_tv=(TextView) findViewById(R.id.left_title_tv);
	    fankui_content=(EditText) findViewById(R.id.editText_fankui_content);
	    fankui_submit=(Button) findViewById(R.id.button_submit_fankui);
	    rl_back.setVisibility(View.VISIBLE);
	    left_title_tv.setText("意见反馈");
	    rl_back.setOnClickListener(back);
	    fankui_submit.setOnClickListener(sbmit);
	}
	public OnClickListener back=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	public OnClickListener sbmit=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Only an exact empty string is rejected; text made only of spaces is sent as it is.
			if (fankui_content.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入反馈的内容", Toast.LENGTH_LONG).show();
			}
			else {
				fankui_wodeyijian();
			}
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.yijianfankui, menu);
		return true;
	}
	private void fankui_wodeyijian(){
		RequestParams params=new RequestParams();
		// Both values come from stored strings through Util, and this screen makes no login check,
		// so whatever Util.getStrmessage returns is sent.
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("phoneNum", Util.getStrmessage(Const.USER_PHONE, getApplicationContext()));
		params.put("content",fankui_content.getText().toString());
		HTTP.post(Const.yijian_famkui, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, org.apache.http.Header[] arg1, byte[] arg2) {
				try {
					// The body is decoded as UTF-8 and forwarded to handler as message 2; if
					// decoding throws, nothing is sent and the screen stays as it is.
					String resultstr=new String(arg2,"UTF-8");
					Log.e("result", resultstr);
					Message msg=new Message();
					msg.obj=resultstr;
					msg.what=2;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
		
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String resultstr;
			// Message 2 is the only value acted on; the default branch ignores any other.
			switch (msg.what) {
			case 2: 
				resultstr=msg.obj.toString();
				System.out.println("======执行======"+resultstr);
				try {
					JSONObject jsonObject=new JSONObject(resultstr);
					// Both branches show the server's message text; only a result of success also
					// closes the screen, so a failed submission keeps the typed text for another
					// try.
					if (jsonObject.getString("result").equals("success")) {
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						finish();
					}else {
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
}
