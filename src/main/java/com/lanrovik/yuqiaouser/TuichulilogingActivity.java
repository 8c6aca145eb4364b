/*
 * Lists the user's orders requested with status "70", with pull-to-refresh, load-more paging, and
 * a reload when a Loging_Event with code 84 arrives through EventBus. Every request goes through
 * addData, which posts the user id, the current page and the status to Const.wode_dingdan. It
 * forwards the UTF-8 body to the handler with the caller's type code in msg.what. The handler
 * parses the orders into a new list and then branches on that code: 1 builds the adapter,
 * LOAD_DATA_FINISH appends to it and REFRESH_DATA_FINISH replaces its list. page is shared state:
 * loadData sets or advances it before each request, and a failed load-more steps it back.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.Tuikuan_Adapter;
import com.lanrovik.yuqiaouser.bean.dingdan_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.view.AutoReFreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TuichulilogingActivity extends Activity {
	private Tuikuan_Adapter mAdapter;
	private List<dingdan_bean> beans2;
	private AutoReFreshListView listview_chulizhong;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * Sent with every request; it starts at 1 for the first load and is reset to 1 on each
	 * refresh.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuichuliloging);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives events only
		// while this screen exists.
		EventBus.getDefault().register(this);
		selectview();
		addData(1);
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * EventBus delivers Loging_Event here on the main thread. Code 84 reloads from page 1, and
	 * every other code is ignored.
	 */
	public void onEventMainThread(Loging_Event event) {
		switch (event.getMwidget()) {
		case 84:
			loadData(0);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tuichuliloging, menu);
		return true;
	}
	private void selectview(){
		listview_chulizhong= (AutoReFreshListView)findViewById(R.id.livsview_tuikuan_chulizhong);
		// mAdapter is still null at this point; the first response with code 1 attaches the real
		// adapter.
		listview_chulizhong.setAdapter(mAdapter);
		listview_chulizhong.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e("info", "onRefresh");
				loadData(0);
			}
		});
		listview_chulizhong.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e("info", "onLoad");
				loadData(1);
			}
		});
	}
	// 0 刷新（回到第一页），1 加载下一页
	public void loadData(int type) {
		switch (type) {
		case 1:
			page++;
			addData(LOAD_DATA_FINISH);
			break;

		case 0:
			page = 1;
			addData(REFRESH_DATA_FINISH);
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				// Created before parsing, so the switch below always has a list, which is empty if
				// the body was not a success or failed to parse.
				beans2 = new ArrayList<dingdan_bean>();
				String resultstr = msg.obj.toString();
				System.out.println(
						"打印=====数据>>>>>>"+ resultstr);
					if (resultstr != null) {
						JSONObject jsonObject = new JSONObject(resultstr);
						// Only the success branch fills beans2; otherwise the server's message is
						// shown as a toast and beans2 stays empty.
						if (jsonObject.getString("result").equals("success")){
							HTTP.didloadlog();
							JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
							if(jsonArray != null){
								for(int j=0;j<jsonArray.length();j++){
									JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
									dingdan_bean newsInfo1 = new dingdan_bean();
									newsInfo1.setId(newsInfoLeftObject.isNull("id") ? "" : newsInfoLeftObject.getString("id"));
									newsInfo1.setOrderNum(newsInfoLeftObject.isNull("orderNum") ? "" : newsInfoLeftObject.getString("orderNum"));
									newsInfo1.setTotalPrice(newsInfoLeftObject.isNull("totalPrice") ? "" : newsInfoLeftObject.getString("totalPrice"));
									newsInfo1.setSalePrice(newsInfoLeftObject.isNull("salePrice") ? "" : newsInfoLeftObject.getString("salePrice"));
									newsInfo1.setScore(newsInfoLeftObject.isNull("score") ? "" : newsInfoLeftObject.getString("score"));
									newsInfo1.setScorePrice(newsInfoLeftObject.isNull("scorePrice") ? "" : newsInfoLeftObject.getString("scorePrice"));
									newsInfo1.setSendType(newsInfoLeftObject.isNull("sendType") ? "" : newsInfoLeftObject.getString("sendType"));
									newsInfo1.setCreateTime(newsInfoLeftObject.isNull("createTime") ? "" : newsInfoLeftObject.getString("createTime"));
									newsInfo1.setPayMoneyTime(newsInfoLeftObject.isNull("payMoneyTime") ? "" : newsInfoLeftObject.getString("payMoneyTime"));
									newsInfo1.setUserName(newsInfoLeftObject.isNull("userName") ? "" : newsInfoLeftObject.getString("userName"));
									newsInfo1.setPhoneNum(newsInfoLeftObject.isNull("phoneNum") ? "" : newsInfoLeftObject.getString("phoneNum"));
									newsInfo1.setAddress(newsInfoLeftObject.isNull("address") ? "" : newsInfoLeftObject.getString("address"));
									newsInfo1.setShipType(newsInfoLeftObject.isNull("shipType") ? "" : newsInfoLeftObject.getString("shipType"));
									newsInfo1.setShopId(newsInfoLeftObject.isNull("shopId") ? "" : newsInfoLeftObject.getString("shopId"));
									newsInfo1.setShopName(newsInfoLeftObject.isNull("shopName") ? "" : newsInfoLeftObject.getString("shopName"));
									newsInfo1.setShopAddress(newsInfoLeftObject.isNull("shopAddress") ? "" : newsInfoLeftObject.getString("shopAddress"));
									newsInfo1.setShopPhoneNum(newsInfoLeftObject.isNull("shopPhoneNum") ? "" : newsInfoLeftObject.getString("shopPhoneNum"));
									newsInfo1.setOrderStatus(newsInfoLeftObject.isNull("orderStatus") ? "" : newsInfoLeftObject.getString("orderStatus"));
									// goods is kept as the raw JSON text of that value, not parsed
									// into objects.
									newsInfo1.setGoods(newsInfoLeftObject.isNull("goods") ? "" : newsInfoLeftObject.getString("goods"));
									beans2.add(newsInfo1);
								}	
							}
						}else{
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					}else{
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
					}
			} catch (Exception e) {e.printStackTrace();}
			// This sits outside the try, so the list view is told the load finished even when
			// parsing threw. With an empty beans2, a refresh then clears the shown orders and a
			// load-more adds nothing.
			switch (msg.what) {
			case 1:
				// On the initial load, a new adapter over the parsed orders replaces the null one
				// set in selectview.
				mAdapter = new Tuikuan_Adapter(TuichulilogingActivity.this.getApplicationContext(), beans2);
				listview_chulizhong.setAdapter(mAdapter);
				break;
			case LOAD_DATA_FINISH:
				// The null check covers a load-more answered before the first load produced an
				// adapter; the footer is still closed below either way.
				if (mAdapter!= null) {
					mAdapter.lists.addAll(beans2);
					mAdapter.notifyDataSetChanged();
				}
				listview_chulizhong.onLoadMoreComplete();
				break;

			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					// The list reference is swapped, not copied into, so the adapter holds this
					// beans2 until a later message builds a new one.
					mAdapter.lists = beans2;
					mAdapter.notifyDataSetChanged();
				}
				listview_chulizhong.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	private void addData(final int type) {
		RequestParams params = new RequestParams();
		params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		// page is read when the request is built, so it already holds the value loadData just set.
		params.put("page", page);
		params.put("status", "70");
		System.out.println("打印页数======>>>>>"+page);
		HTTP.post(Const.wode_dingdan, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = type;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// No handler message is sent here, so the list is told directly: a failed first load still
				// gets its (empty) adapter for a later refresh to fill, and a failed load-more gives
				// its page back.
				if (type == 1) {
					mAdapter = new Tuikuan_Adapter(TuichulilogingActivity.this.getApplicationContext(), new ArrayList<dingdan_bean>());
					listview_chulizhong.setAdapter(mAdapter);
				} else if (type == LOAD_DATA_FINISH) {
					// For example, a failed load of page 3 sets page back to 2, so the next
					// load-more asks for page 3 again.
					page--;
					listview_chulizhong.onLoadMoreComplete();
				} else {
					listview_chulizhong.onRefreshComplete();
				}
				HTTP.didloadlog();
			}
		});
	}
}
