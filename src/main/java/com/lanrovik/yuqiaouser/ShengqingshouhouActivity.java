/*
 * Submits an after-sale request for one order, with a reason from a Spinner and an optional
 * remark, and offers a dial button for the seller's phone. All order data arrives in Intent
 * extras. The submit button is disabled while the request runs and re-enabled in both the Handler
 * and onFailure, so only one request is in flight at a time. On a success result the Handler posts
 * three EventBus events and closes the screen; any other result keeps it open for a retry.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请售后：选退货原因（R.array.tuihou_yuanying）、填备注，提交 Const.shengqin_shouhou；
 * 备注 URL 编码后发送（售后详情读回时解码）。订单进入售后待处理（60）。
 */
public class ShengqingshouhouActivity extends Activity {

	/**
	 * Read from the "order_ID" extra and sent unchanged as orderId.
	 */
	private String order_ID;
	private String order_phone;
	private Spinner yuanyin;
	private EditText beizhu;
	private Button submit;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every response, success or not, ends the wait: the dialog closes and the button is
			// re-enabled before parsing.
			HTTP.diddialog();
			submit.setEnabled(true);
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				// The server message is shown for both success and failure results.
				Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
				if (jsonObject.getString("result").equals("success")) {
					// 订单离开待评价，进入售后待处理
					EventBus.getDefault().post(new Loging_Event(13));
					EventBus.getDefault().post(new Loging_Event(15));
					EventBus.getDefault().post(new Loging_Event(83));
					finish();
				}
			} catch (JSONException e) {
				// Non-JSON text or a missing "message" or "result" key ends here; the dialog is
				// already closed and no toast appears.
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengqingshouhou);
		order_ID = getIntent().getStringExtra("order_ID");
		// 商家电话（订单列表与订单详情都带上）
		order_phone = getIntent().getStringExtra("order_phone");

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setVisibility(View.VISIBLE);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.left_title_tv)).setText("申请售后");
		((TextView) findViewById(R.id.textView_tuihou_adress)).setText(getIntent().getStringExtra("order_adress"));
		yuanyin = (Spinner) findViewById(R.id.Spinner_tuihuo_yuanyin);
		beizhu = (EditText) findViewById(R.id.editText_beizhu_xinxi);
		submit = (Button) findViewById(R.id.button_submit_shengqing);

		findViewById(R.id.button_lianxi_maijia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty phone shows a toast instead of opening the dialer.
				if (order_phone == null || order_phone.equals("")) {
					Toast.makeText(ShengqingshouhouActivity.this, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
				} else {
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order_phone)));
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shenqing();
			}
		});
	}

	private void shenqing() {
		RequestParams params = new RequestParams();
		params.put("orderId", order_ID);
		// The selected item's display text is what the server receives as the reason.
		params.put("reason", yuanyin.getSelectedItem().toString());
		try {
			// The remark is trimmed before encoding, so input of only spaces is sent as an empty
			// string.
			params.put("remark", URLEncoder.encode(beizhu.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Disabled before sending so that a second tap cannot start a second request.
		submit.setEnabled(false);
		HTTP.showdialog(this, "正在提交");
		HTTP.post(Const.shengqin_shouhou, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					// msg.what stays 0, and the Handler does not check it.
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Does the same cleanup as the Handler but never closes the screen.
				HTTP.diddialog();
				submit.setEnabled(true);
				Toast.makeText(ShengqingshouhouActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
