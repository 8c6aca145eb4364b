/*
 * Lists the orders returned by Const.jifen_duihuan for the stored user id, keeping only entries
 * whose status is "1". onCreate registers with EventBus, shows the loading dialog and starts the
 * request. The network callback hands the decoded reply to a Handler, which parses it on the main
 * thread and sets a new adapter on the list. The list is reloaded whenever a Loging_Event with
 * code 64 arrives, which JifenxiangqingActivity posts after a successful edit. Registration in
 * onCreate is paired with unregistration in onDestroy.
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

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.duihuan_jifen_Adapter;
import com.lanrovik.yuqiaouser.bean.Jifen_duihuan_Bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class JifendaiquhuoActivity extends Activity {


	private ListView listview_chulizhong;
	private List<Jifen_duihuan_Bean> beans2;
	private int page=1;
	private duihuan_jifen_Adapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifendaiquhuo);
		// Registered here and removed in onDestroy; a registration left in place would keep
		// delivering events to a destroyed activity.
		EventBus.getDefault().register(this);
		selectview();
		HTTP.showloadlog(this, "获取数据中....");
		addData(1);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * EventBus calls this on the main thread for each Loging_Event; only code 64 reloads the list,
	 * and other codes are ignored.
	 */
	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 64) {
			addData(1);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.jifendaiquhuo, menu);
		return true;
	}

	private void selectview() {
		listview_chulizhong=(ListView) findViewById(R.id.livsview_jifen_daiquhuo);
		

	}
	
	/**
	 * Type 0 resets page to 1 and type 1 advances it by one before requesting; any other type does
	 * nothing.
	 */
	public void loadData(int type) {
		switch (type) {
		case 0:
			page = 1;
			addData(11);
			break;
		case 1:
			page += 1;
			addData(10);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A new list is made for every reply; the rows on screen change only when the
				// adapter below is replaced.
				beans2 = new ArrayList<Jifen_duihuan_Bean>();
				String resultstr = msg.obj.toString();
				System.out.println("打印=====数据>>>>>>"+resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					// A missing "result" or "status" key throws JSONException, which falls to the
					// catch below and shows the system-error toast.
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
								Jifen_duihuan_Bean newsInfo1 = new Jifen_duihuan_Bean();
								// Keeps only entries with status "1": an info array with statuses
								// "1", "2", "1" shows two rows. Each kept field falls back to ""
								// when it is JSON null.
								if(newsInfoLeftObject.getString("status").equals("1")){
									newsInfo1.setStatus(newsInfoLeftObject.isNull("status") ? "" : newsInfoLeftObject.getString("status"));
									newsInfo1.setId(newsInfoLeftObject.isNull("id") ? "" : newsInfoLeftObject.getString("id"));
									newsInfo1.setOrderNum(newsInfoLeftObject.isNull("orderNum") ? "" : newsInfoLeftObject.getString("orderNum"));
									newsInfo1.setCreateTime(newsInfoLeftObject.isNull("createTime") ? "" : newsInfoLeftObject.getString("createTime"));
									newsInfo1.setEndTime(newsInfoLeftObject.isNull("endTime") ? "" : newsInfoLeftObject.getString("endTime"));
									newsInfo1.setGetTime(newsInfoLeftObject.isNull("getTime") ? "" : newsInfoLeftObject.getString("getTime"));
									newsInfo1.setSendType(newsInfoLeftObject.isNull("sendType") ? "" : newsInfoLeftObject.getString("sendType"));
									newsInfo1.setAddress(newsInfoLeftObject.isNull("address") ? "" : newsInfoLeftObject.getString("address"));
									newsInfo1.setGoodsCount(newsInfoLeftObject.isNull("goodsCount") ? "" : newsInfoLeftObject.getString("goodsCount"));
									newsInfo1.setTotalScore(newsInfoLeftObject.isNull("totalScore") ? "" : newsInfoLeftObject.getString("totalScore"));
									newsInfo1.setGoodsInfo(newsInfoLeftObject.isNull("goodsInfo") ? "" : newsInfoLeftObject.getString("goodsInfo"));
									beans2.add(newsInfo1);
								}
							}
							// A fresh adapter is set on every successful reply instead of updating
							// the previous one.
							mAdapter=new duihuan_jifen_Adapter(getApplicationContext(), beans2);
							listview_chulizhong.setAdapter(mAdapter);
						}

					}else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} else {
					HTTP.didloadlog();
					Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				HTTP.didloadlog();
				Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
			}
		};
	};

	private void addData(final int type) {
		RequestParams params = new RequestParams();
        params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		HTTP.post(Const.jifen_duihuan, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				try {
					String resultstr = new String(responseBody, "UTF-8");
					// The reply is decoded in the HTTP callback and forwarded through the handler,
					// so parsing and view updates happen in handleMessage.
					Log.e("result", resultstr);
					Message msg=new Message();
					msg.obj=resultstr;
					msg.what = type;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only closes the loading dialog; no toast is shown and the
				// current rows stay.
				HTTP.didloadlog();
			}
		});
	}
}
