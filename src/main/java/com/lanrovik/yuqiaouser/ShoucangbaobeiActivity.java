/*
 * Shows the current user's favourite goods in a list. onCreate opens a loading dialog and calls
 * addData, which posts the stored user id with type "1" to Const.shoucang_wode. The decoded reply
 * is passed through a Message to the handler, which runs on the main thread. There it parses the
 * JSON, stores the item count, posts a Loging_Event and fills the ListView with a new adapter. The
 * loading dialog is closed on failure, on a parse error, and on both the success and error
 * replies.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.shoucang_baobei_Adapter;
import com.lanrovik.yuqiaouser.bean.shoucang_baobei_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShoucangbaobeiActivity extends Activity {

	private int page = 1;
	private static final int LOAD_DATA_FINISH = 0x0a;
	private static final int REFRESH_DATA_FINISH = 0x0b;
	private ListView listview_baobei;
	private shoucang_baobei_Adapter mAdapter;
	private List<shoucang_baobei_bean> beans2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucangbaobei);
		// This dialog stays open until onFailure or the handler closes it.
		HTTP.showloadlog(this, "获取数据中....");
		selectview();
		addData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shoucangbaobei, menu);
		return true;
	}

	// 初始化控件
	private void selectview() {
		listview_baobei = (ListView) findViewById(R.id.livsview_shoucang_baobei);

	}

	// 添加数据

	private void addData() {
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID,
				getApplicationContext()));
		params.put("type", "1");
		HTTP.post(Const.shoucang_wode, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultstr;
				try {
					resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					// The reply string is passed to the handler instead of the UI being updated
					// here. The handler does not check what.
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure only the dialog is closed. No message is shown and the list stays
				// without an adapter.
				HTTP.didloadlog();
			}
		});

	}

	/**
	 * The handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there and can touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Each reply builds a new list, so the list replaces earlier results instead of
				// adding to them.
				beans2 = new ArrayList<shoucang_baobei_bean>();
				String resultstr = msg.obj.toString();
				System.out.println("打印=====收藏宝贝>>>>>>" + resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("info"));
						if (jsonArray != null) {
							// The count is stored as text. For example, an info array of 3 items
							// saves "3" under Const.BAOBEI_NUM before the rows are built.
							Util.saveStrmessage(Const.BAOBEI_NUM, jsonArray
									.length() + "", getApplicationContext());
							EventBus.getDefault().post(
									new Loging_Event(30));
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray
										.getJSONObject(j);
								shoucang_baobei_bean newsInfo1 = new shoucang_baobei_bean();
								// isNull is true for a key that is missing or explicitly null.
								// Either case becomes "" instead of throwing.
								newsInfo1
										.setGoodsId(newsInfoLeftObject
												.isNull("goodsId") ? "" : newsInfoLeftObject
												.getString("goodsId"));
								newsInfo1
										.setGoodsName(newsInfoLeftObject
												.isNull("goodsName") ? ""
												: newsInfoLeftObject
														.getString("goodsName"));
								newsInfo1
										.setGoodsPhoto(newsInfoLeftObject
												.isNull("goodsPhoto") ? ""
												: newsInfoLeftObject
														.getString("goodsPhoto"));
								newsInfo1
										.setGoodsPrice(newsInfoLeftObject
												.isNull("goodsPrice") ? ""
												: newsInfoLeftObject
														.getString("goodsPrice"));
								newsInfo1
										.setGoodsCount(newsInfoLeftObject
												.isNull("goodsCount") ? ""
												: newsInfoLeftObject
														.getString("goodsCount"));
								newsInfo1
										.setGoodsDescr(newsInfoLeftObject
												.isNull("goodsDescr") ? ""
												: newsInfoLeftObject
														.getString("goodsDescr"));
								beans2.add(newsInfo1);
							}
							// A new adapter is set on each reply rather than refreshing an
							// existing one.
							mAdapter = new shoucang_baobei_Adapter(
									ShoucangbaobeiActivity.this, beans2);
							listview_baobei.setAdapter(mAdapter);
						}
					} else {
						HTTP.didloadlog();
						// When result is not "success", the server's message field is shown as a
						// long toast.
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} else {
					HTTP.didloadlog();
					Toast.makeText(getApplicationContext(), "系统错误",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any parse or JSON error is printed, and the loading dialog closed.
				e.printStackTrace();
				HTTP.didloadlog();
			}
		};
	};
}
