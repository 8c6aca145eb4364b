/*
 * Shows the user's completed points-redemption orders in a list. addData posts the stored user id
 * to the redemption endpoint and passes the reply to handler. handleMessage parses it, keeps only
 * entries with status "2", and sets a new adapter on the list. A Loging_Event carrying widget code
 * 64 triggers the request again. The request is identical to the expired screen's, and only the
 * status filter differs.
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

/**
 * 积分已完成
 */
public class JifenyiwanchengActivity extends Activity {
	/**
	 * Looked up once in selectview; its adapter is swapped on each successful reload.
	 */
	private ListView listview_yiwancheng;//已完成listview
	/**
	 * Reassigned to an empty list at the start of every handleMessage, so earlier results are
	 * never merged in.
	 */
	private List<Jifen_duihuan_Bean> beans2;//已完成对象
	private duihuan_jifen_Adapter mAdapter;//适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenyiwancheng);
		// Registration here is matched by the unregister in onDestroy, limiting event delivery to
		// the activity's lifetime.
		EventBus.getDefault().register(this);
		selectview();
		// Order matters: selectview must bind the list first, because the response handler uses
		// listview_yiwancheng.
		addData();
	}
	/**
	 * 卸载eventbus
	 */
	@Override
		protected void onDestroy() {
			// Leaving the activity registered would let the default bus keep it alive and keep
			// invoking it after destruction.
			EventBus.getDefault().unregister(this);
			super.onDestroy();
		}
	/***
	 * 接受EventBus发过来的通知,更新数据
	 */
	public void onEventMainThread(Loging_Event event) {
		// Only code 64 triggers a reload; the expired screen reacts to the same code, so both
		// refresh from one event.
		if (event.getMwidget()==64) {
			addData();	
	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jifenyiwancheng, menu);
		return true;
	}
		/**
		 * 绑定id
		 */
		private void selectview() {
			listview_yiwancheng=(ListView) findViewById(R.id.livsview_jifen_yiwancheng);
		}
		/**
		 * 请求已完成数据
		 */
		private void addData() {
			RequestParams params = new RequestParams();
			params.put("userId",
					com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, getApplicationContext()));
			HTTP.post(Const.jifen_duihuan, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						// Decoding as UTF-8 cannot fail on a standard Java platform, so the catch
						// is effectively unreachable.
						String resultstr = new String(responseBody, "UTF-8");
						Log.e("result", resultstr);
						// The handler receives the raw text, so JSON parsing and list updates
						// happen on the main thread that created it.
						Message msg=new Message();
						msg.obj=resultstr;
						handler.sendMessage(msg);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// On failure only HTTP.didloadlog runs; previous rows stay visible and the
					// user gets no toast.
					HTTP.didloadlog();
				}
			});
		}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				beans2 = new ArrayList<Jifen_duihuan_Bean>();
				String resultstr= msg.obj.toString();
				System.out.println("打印=====数据>>>>>>"+resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					// If "result" is missing, getString throws and control goes straight to the
					// catch.
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("info"));
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray
										.getJSONObject(j);
								Jifen_duihuan_Bean newsInfo1 = new Jifen_duihuan_Bean();
								// Example: statuses "2", "3", "2" produce two rows on this screen.
								// A missing "status" key throws and abandons the entire response.
								if (newsInfoLeftObject.getString("status").equals("2")) {
									// Missing keys and JSON nulls both make isNull true, so those
									// fields become "" rather than null.
									newsInfo1.setStatus(newsInfoLeftObject.isNull("status")?"":newsInfoLeftObject.getString("status"));
									newsInfo1.setId(newsInfoLeftObject.isNull("id")?"":newsInfoLeftObject.getString("id"));
									newsInfo1.setOrderNum(newsInfoLeftObject.isNull("orderNum")?"":newsInfoLeftObject.getString("orderNum"));
									newsInfo1.setCreateTime(newsInfoLeftObject.isNull("createTime")?"":newsInfoLeftObject.getString("createTime"));
									newsInfo1.setEndTime(newsInfoLeftObject.isNull("endTime")?"":newsInfoLeftObject.getString("endTime"));
									newsInfo1.setGetTime(newsInfoLeftObject.isNull("getTime")?"":newsInfoLeftObject.getString("getTime"));
									newsInfo1.setSendType(newsInfoLeftObject.isNull("sendType")?"":newsInfoLeftObject.getString("sendType"));
									newsInfo1.setAddress(newsInfoLeftObject.isNull("address")?"":newsInfoLeftObject.getString("address"));
									newsInfo1.setGoodsCount(newsInfoLeftObject.isNull("goodsCount")?"":newsInfoLeftObject.getString("goodsCount"));
									newsInfo1.setTotalScore(newsInfoLeftObject.isNull("totalScore")?"":newsInfoLeftObject.getString("totalScore"));
									newsInfo1.setGoodsInfo(newsInfoLeftObject.isNull("goodsInfo")?"":newsInfoLeftObject.getString("goodsInfo"));
									beans2.add(newsInfo1);
								 }
							}
							// Runs even when no entry matched, so an empty match replaces the old
							// rows with an empty list.
							mAdapter = new duihuan_jifen_Adapter(getApplicationContext(),beans2);
							listview_yiwancheng.setAdapter(mAdapter);
							
									}

								} else {
						HTTP.didloadlog();
						// Uses the server's "message"; without that key getString throws and the
						// catch shows 系统错误.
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
				// A parse error leaves the list unchanged; the loading dialog is closed and 系统错误 shown.
				e.printStackTrace();
				HTTP.didloadlog();
				Toast.makeText(getApplicationContext(), "系统错误",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	
}
