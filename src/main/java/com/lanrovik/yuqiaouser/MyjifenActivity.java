/*
 * Shows the signed-in user's points records. onCreate sets up the title bar and posts the stored
 * user id to the points endpoint. The HTTP success callback decodes the body as UTF-8 and passes
 * it to the handler as message 2. The handler parses the "info" array into beans and gives the
 * list a new adapter. The failure callback only calls HTTP.didloadlog, so the list stays as it
 * was.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.adapter.jifen_Adapter;
import com.lanrovik.yuqiaouser.bean.jifen_bean;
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

public class MyjifenActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv, title_tv;

	/**
	 * Message codes that loadData passes to addData for a refresh and for a next-page load.
	 */
	private static final int LOAD_DATA_FINISH = 10;// 加载
	private static final int REFRESH_DATA_FINISH = 11;// 刷新
	private ListView xiaoxi_listview;// 消息列表
	private List<jifen_bean> beans2;
	private jifen_Adapter mAdapter;// 消息适配器
	/**
	 * Page counter: loadData sets it back to 1 on a refresh and adds one for each further load.
	 */
	private int page = 1;

	public OnClickListener back = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myjifen);
		selectview();// 初始化 控件
		addData(1);// 获取数据
	}

	/**
	 * 初始化 控件
	 */
	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		xiaoxi_listview = (ListView) findViewById(R.id.wode_jifen);

		rl_back.setVisibility(View.VISIBLE);
		title_tv.setText("我的积分");
		left_title_tv.setText("");

		rl_back.setOnClickListener(back);
	}

	/**
	 * Type 0 refreshes from page 1 and type 1 moves to the next page. Any other value changes
	 * nothing.
	 */
	public void loadData(int type) {
		switch (type) {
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

	private void addData(int type) {
		RequestParams params = new RequestParams();
		// The user id is read from stored preferences under the Const.USER_ID key.
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));

		HTTP.post(Const.huoqu_jifen, params, new AsyncHttpResponseHandler() {
			// 定义成功时回调的onSuccess()
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// The handler is created on the main thread, so the body is handed over to it
					// for parsing and list updates.
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);

					Message msg = new Message();
					msg.obj = resultstr;
					// Message 2 is the only case the handler acts on.
					msg.what = 2;
					handler.sendMessage(msg);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// 定义失败时回调的onFailure()
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.didloadlog();

			}
		});

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A fresh list is built for each response, so earlier records are dropped rather
				// than appended to.
				beans2 = new ArrayList<jifen_bean>();
				String resultstr = msg.obj.toString();
				System.out.println("======执行======" + resultstr);
				try {
					JSONObject jsonObject = new JSONObject(resultstr);

					// Any result other than "success" leaves the list unchanged. A missing
					// "result" key throws JSONException, which the catch below absorbs.
					if (jsonObject.getString("result").equals("success")) {
						// "info" is read as text and parsed again, so it works whether the server
						// sends an array or a string holding one.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
								jifen_bean newsInfo1 = new jifen_bean();
								// isNull is true both for a missing key and for JSON null, and
								// either case becomes "".
								newsInfo1.setContent(newsInfoLeftObject.isNull("content") ? "" : newsInfoLeftObject
										.getString("content"));
								newsInfo1.setScore(newsInfoLeftObject.isNull("score") ? "" : newsInfoLeftObject
										.getString("score"));
								newsInfo1.setEndTime(newsInfoLeftObject.isNull("endTime") ? "" : newsInfoLeftObject
										.getString("endTime"));
								newsInfo1.setStartTime(newsInfoLeftObject.isNull("startTime") ? "" : newsInfoLeftObject
										.getString("startTime"));
								newsInfo1.setTitle(newsInfoLeftObject.isNull("title") ? "" : newsInfoLeftObject
										.getString("title"));

								beans2.add(newsInfo1);
							}
							// A new adapter is set for each response. An empty array gives an
							// empty list.
							mAdapter = new jifen_Adapter(getApplicationContext(), beans2);
							xiaoxi_listview.setAdapter(mAdapter);
						}
					}
				} catch (Exception e) {
					// If parsing fails partway, the adapter is not replaced and the previous list
					// stays on screen.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myjifen, menu);
		return true;
	}

}
