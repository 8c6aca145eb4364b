/*
 * Shows the payment history for one fee category. The title passed in the "history" extra is
 * matched to a numeric paymentType, and a single request is then posted with the stored user id
 * and that type. The network callback only decodes the response bytes and hands the text to a
 * Handler. The Handler parses the JSON on the main thread and replaces the list adapter with a
 * fresh one built from the parsed records.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.history_Adapter;
import com.lanrovik.yuqiaouser.bean.history_bean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史详情
 */
public class HistoryxiangqingActivity extends Activity {
	private TextView left_title_tv;
	private RelativeLayout rl_back;
	private final static int LOAD_DATA_FINISH = 10;
	private final static int REFRESH_DATA_FINISH = 11;
	/**
	 * loadData resets this to 1 on refresh (index 0) and increments it on load-more (index 1).
	 */
	private int page = 1;
	private history_Adapter mAdapter;
	private ListView listview_history;
	private String xiang_history;
	private List<history_bean> beans2;
	public View.OnClickListener back = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Stays 0 when the title matches none of the four names in selectview, and that 0 is then sent
	 * as paymentType.
	 */
	private int history_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyxiangqing);
		selectview();
		selectview_two();
		addData(1);
	}

	private void selectview() {
		// The extra must be present, because the equals checks below call methods on it directly.
		xiang_history = getIntent().getStringExtra("history");
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText(xiang_history);
		rl_back.setOnClickListener(back);
		//根据标题内容不同选择请求不同的数据
		if(xiang_history.equals("物业公共服务费")){
			history_id=1;
		}
		if(xiang_history.equals("水费")){
			history_id=2;
		}
		if(xiang_history.equals("电费")){
			history_id=3;
		}
		if(xiang_history.equals("燃气费")){
			history_id=4;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.historyxiangqing, menu);
		return true;
	}

	private void selectview_two() {
		listview_history = (ListView) findViewById(R.id.livsview_history_xiangqing);
	}

	/**
	 * Index 0 means refresh and index 1 means load more; any other value does nothing.
	 */
	public void loadData(int index) {
		switch (index) {
		case 0:
			page = 1;
			addData(REFRESH_DATA_FINISH);
			break;
		case 1:
			page++;
			addData(LOAD_DATA_FINISH);
			break;
		}
	}

	private void addData(final int type) {
		RequestParams params = new RequestParams();
		// The user id is read from stored preferences each time, so it must already have been
		// saved at login.
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("paymentType",history_id);
		System.out.println("打印数据=======>>>>>>>>>>>"+history_id);
		HTTP.post_history(Const.history_jiaofei, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// The callback only decodes the body as UTF-8 and posts it to the handler, so
					// all parsing and view updates happen in handleMessage.
					String result = new String(arg2,"UTF-8");
					Log.e("result", result);
					Message msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On failure only the loading indicator is closed, and the list keeps whatever it
				// showed before.
				HTTP.didloadlog();
			}
		});

	}
	@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					// A new list on every message means each response replaces the shown history
					// rather than appending to it.
					beans2 = new ArrayList<history_bean>();
					String resultstr = msg.obj.toString();
					System.out.println("打印=====邻里数据>>>>>>"+resultstr);
					if (resultstr != null) {
						JSONObject jsonObject = new JSONObject(resultstr);
						if(jsonObject.getString("result").equals("success")){
							HTTP.didloadlog();
							// "info" is read as a string and then parsed as an array, so a
							// response without it throws and ends in the catch below.
							JSONArray jsonArray1 = new JSONArray(jsonObject.getString("info"));
							if (jsonArray1 != null) {
								for (int j = 0; j < jsonArray1.length(); j++) {
									JSONObject newsInfoLeftObject = jsonArray1.getJSONObject(j);
									history_bean newsInfo1 = new history_bean();
									// A missing or null field becomes an empty string, so the
									// adapter never receives null text.
									newsInfo1.setPaymentId(!newsInfoLeftObject.isNull("paymentId") ? newsInfoLeftObject.getString("paymentId") : "");
									newsInfo1.setPaymentName(!newsInfoLeftObject.isNull("paymentName") ? newsInfoLeftObject.getString("paymentName") : "");
									newsInfo1.setPaymentSection(!newsInfoLeftObject.isNull("paymentSection") ? newsInfoLeftObject.getString("paymentSection") : "");
									newsInfo1.setPaymentDate(!newsInfoLeftObject.isNull("paymentDate") ? newsInfoLeftObject.getString("paymentDate") : "");
									newsInfo1.setTotalMoney(!newsInfoLeftObject.isNull("totalMoney") ? newsInfoLeftObject.getString("totalMoney") : "");
									beans2.add(newsInfo1);
								}
								mAdapter = new history_Adapter(getApplicationContext(), beans2);
								listview_history.setAdapter(mAdapter);
							}
						} else {
							HTTP.didloadlog();
							// The server's own "message" field is shown whenever "result" is not
							// "success".
							Toast.makeText(getApplicationContext(),  jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Every branch, including this one, calls HTTP.didloadlog, so the loading
					// indicator closes whatever the outcome.
					e.printStackTrace();
					HTTP.didloadlog();
				}

			}
		};

}
