/*
 * Lets a user post a reply and closes the screen once the server accepts it. selectview reads
 * three ids from the launching intent and wires the back and confirm buttons. Confirm checks for
 * text, then linli_huifu_xinxi posts the reply. The response body is decoded and passed to handler
 * as message 1. On a "success" result, handler shows the server message, posts a Loging_Event(8)
 * on the EventBus and calls finish.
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
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LinlihuifuActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private EditText huifu_content;
	private Button hui_que;
	/**
	 * Filled from the intent extras "Linli_ID", "L_ID" and "B_ID" and sent as id, commentId and
	 * replyUserId; each is null when its extra is absent.
	 */
	private String lin_id,LC_ID,BH_ID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linlihuifu);
		selectview();
	}

	private void selectview() {
		lin_id=getIntent().getStringExtra("Linli_ID");
		LC_ID=getIntent().getStringExtra("L_ID");
		BH_ID=getIntent().getStringExtra("B_ID");
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv=(TextView) findViewById(R.id.left_title_tv);
		huifu_content=(EditText) findViewById(R.id.editText_huifu_content);
		hui_que=(Button) findViewById(R.id.button_huifu_queding);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("回复");
		rl_back.setOnClickListener(back);
		hui_que.setOnClickListener(que);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.linlihuifu, menu);
		return true;
	}
	public View.OnClickListener back= new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	public View.OnClickListener que= new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Only an exactly empty string is rejected; whitespace-only text passes and is sent.
			if (huifu_content.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入回复内容", Toast.LENGTH_LONG).show();
			}else {
				linli_huifu_xinxi();
				}
			}
	};
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				String result_two=msg.obj.toString();
				if (result_two!=null) {
					System.out.println("打印======>>>>>>>>>"+result_two);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result_two);
						// A missing "result" or "message" key throws JSONException and lands in
						// the catch below. A non-success result keeps the screen open with the
						// typed text, so the user can send again.
						if (jsonObject.getString("result").equals("success")) {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							// Event code 8 is posted before finish so other screens on the bus can
							// react to the new reply.
							EventBus.getDefault().post(new Loging_Event(8));
							finish();
						}else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HTTP.didloadlog();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 邻里回复信息
	 */
	private void linli_huifu_xinxi(){
		RequestParams params=new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("id", lin_id);
		params.put("replyUserId", BH_ID);
		try {
			// Percent-encoded as UTF-8 before being put in the params, e.g. "你好" becomes
			// "%E4%BD%A0%E5%A5%BD" and a space becomes "+". If encoding throws, the replyContent
			// key is left out.
			params.put("replyContent", URLEncoder.encode(huifu_content.getText().toString(),"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("commentId", LC_ID);
		HTTP.post(Const.linli_huifu_xinxi, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String resultstr =new String(arg2,"UTF-8");
					Log.e("result",resultstr);
					Message msg=new Message();
					msg.obj=resultstr;
					msg.what=1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				System.out.println("========打印========");
				HTTP.didloadlog();
			}
		});
	}
}
