/*
 * Lists the user's saved addresses on a management screen and opens AdressfabuActivity to add one.
 * Startup follows the same order as the selection screen: bind the title bar, show the loading
 * prompt, then call adress_huoqu. That request posts the stored user id, and its callback sends
 * the response string as a what=2 message to the main-thread handler. The handler turns the info
 * array into Dizhi_Bean items for an Adress_Adapter. Receiving a Loging_Event whose widget code is
 * 5 runs the fetch again.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.Adress_Adapter;
import com.lanrovik.yuqiaouser.bean.Dizhi_Bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdressguanliActivity extends Activity {

	private NoScrollGridView adress_listview;
	private Adress_Adapter mAdapter;
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView right_title;
	/**
	 * Replaced by a new list on each parsed response, and the adapter built from it always sees
	 * only the latest server data.
	 */
	private List<Dizhi_Bean> beans2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_adressguanli);
		// Must stay paired with the unregister in onDestroy; a destroyed activity left registered
		// would still receive events.
		EventBus.getDefault().register(this);
		selectview();
		HTTP.showloadlog(AdressguanliActivity.this, "获取地址信息中....");
		adress_huoqu();

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Widget code 5 is the only value acted on. The reload skips HTTP.showloadlog but still
	 * reaches HTTP.didloadlog in its callbacks.
	 */
	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 5) {
			adress_huoqu();

		}
	}

	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		right_title = (TextView) findViewById(R.id.right_tv);
		adress_listview = (NoScrollGridView) findViewById(R.id.lisetview_adress_listview);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("地址管理");
		right_title.setVisibility(View.VISIBLE);
		right_title.setText("添加");
		rl_back.setOnClickListener(back);
		right_title.setOnClickListener(right);
	}

	public OnClickListener back = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();

		}
	};
	public OnClickListener right = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(AdressguanliActivity.this,
					AdressfabuActivity.class);
			// The extra is the String "true", not a boolean, so it must be read with
			// getStringExtra; getBooleanExtra would return its default.
			intent.putExtra("Adress", "true");
			startActivity(intent);

		}
	};

	/**
	 * Sends userId from stored values under Const.USER_ID to Const.huoqu_adress. On success the
	 * body is decoded as UTF-8 and queued as a what=2 message, and parsing waits for the handler.
	 * A decoding exception only prints a trace, so no list is built and HTTP.didloadlog is not
	 * called.
	 */
	private void adress_huoqu() {
		RequestParams params = new RequestParams();
		params.put(
				"userId",
				com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		HTTP.post(Const.huoqu_adress, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HTTP.didloadlog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Bound to the main thread's looper because it is created during activity construction, which
	 * lets handleMessage set the adapter directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				beans2 = new ArrayList<Dizhi_Bean>();
				String resultstr = msg.obj.toString();
				System.out.println("======执行======" + resultstr);
				try {
					JSONObject jsonObject = new JSONObject(resultstr);
					// Anything other than "success" pops up the server's message in a long toast.
					// Non-JSON text or a missing result or message key throws into the catch,
					// which prints the trace, calls didloadlog and leaves the current adapter in
					// place.
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();

						// info must be a JSON array, given either as an array or as a string
						// holding one. A zero-length array still produces an adapter, which has no
						// items.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));

						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray
										.getJSONObject(j);
								Dizhi_Bean newsInfo1 = new Dizhi_Bean();
								// Absent keys and JSON nulls both map to "", so every bean field
								// is non-null. For example, {"zipCode":100,"isDefault":null}
								// yields zipCode "100", isDefault "" and "" for all other fields.
								newsInfo1.setId(newsInfoLeftObject.isNull("id") ? ""
										: newsInfoLeftObject.getString("id"));
								newsInfo1
										.setName(newsInfoLeftObject.isNull("name") ? ""
												: newsInfoLeftObject
														.getString("name"));
								newsInfo1
										.setPhone(newsInfoLeftObject.isNull("phone") ? ""
												: newsInfoLeftObject
														.getString("phone"));
								newsInfo1
										.setCity(newsInfoLeftObject.isNull("city") ? ""
												: newsInfoLeftObject
														.getString("city"));
								newsInfo1
										.setProvince(newsInfoLeftObject.isNull("province") ? ""
												: newsInfoLeftObject
														.getString("province"));
								newsInfo1
										.setDetailAddress(newsInfoLeftObject.isNull("detailAddress") ? ""
												: newsInfoLeftObject
														.getString("detailAddress"));
								newsInfo1
										.setShipType(newsInfoLeftObject.isNull("shipType") ? ""
												: newsInfoLeftObject
														.getString("shipType"));
								newsInfo1
										.setZipCode(newsInfoLeftObject.isNull("zipCode") ? ""
												: newsInfoLeftObject
														.getString("zipCode"));
								newsInfo1
										.setIsDefault(newsInfoLeftObject.isNull("isDefault") ? ""
												: newsInfoLeftObject
														.getString("isDefault"));
								beans2.add(newsInfo1);
							}
							// A fresh adapter per load, rather than a data change notice on the
							// old one.
							mAdapter = new Adress_Adapter(
									AdressguanliActivity.this, beans2);
							adress_listview.setAdapter(mAdapter);
						}
					} else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					HTTP.didloadlog();
				}
				break;
			}
		}
	};

}
