/*
 * Shows a paged list of the user's orders, fetched from the server with the fixed status "10".
 * addData posts the request and passes the decoded reply to handler. The handler's message code
 * decides whether the parsed orders build a new adapter (first load), are appended (load more) or
 * replace the list (refresh). The page field is shared: loadData sets it and addData sends it.
 * Pull-to-refresh, scroll-to-load and a Loging_Event with mwidget 13 all go through loadData.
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

import com.lanrovik.yuqiaouser.adapter.Dingdan_Adapter;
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

public class DaifukuanActivity extends Activity {

	/**
	 * Pull-to-refresh list whose refresh and load-more spinners are stopped by onRefreshComplete
	 * or onLoadMoreComplete once a request of that kind ends.
	 */
	private AutoReFreshListView listview_daifukuan;
	/**
	 * Null until the first reply or first-load failure arrives; while it is null, the load-more
	 * and refresh branches skip the data update and only stop the spinner.
	 */
	private Dingdan_Adapter mAdapter;
	/**
	 * Page number sent with each request: it starts at 1, a refresh resets it to 1 and each
	 * load-more raises it by one.
	 */
	private int page = 1;
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    /**
     * Orders parsed from the latest reply; a fresh list is made for every message.
     */
    private List<dingdan_bean> beans2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daifukuan);
		// Registered here and unregistered in onDestroy, so onEventMainThread only receives events
		// while the activity is alive.
		EventBus.getDefault().register(this);
		selectview();
		HTTP.showloadlog(this, "获取数据中....");
		// The first load passes message code 1 directly rather than going through loadData, so
		// page stays 1 and the handler builds a fresh adapter.
		addData(1);
	}

	

	/**
	 * Created while the activity is constructed on the main thread, so replies are handled there
	 * and may touch the list and adapter.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// If parsing throws part-way, the switch below still runs with whatever orders
				// were added before the error, possibly none.
				beans2 = new ArrayList<dingdan_bean>();
				String resultstr = msg.obj.toString();
				System.out.println("打印=====数据>>>>>>" + resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						// "info" is read as a string and parsed again as a JSON array; any order
						// field that is missing or JSON null becomes "" instead of throwing.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject=  jsonArray.getJSONObject(j);
								dingdan_bean newsInfo1 = new dingdan_bean();
								newsInfo1.setId(newsInfoLeftObject.isNull("id") ? "":newsInfoLeftObject.getString("id"));
								newsInfo1.setOrderNum(newsInfoLeftObject.isNull("orderNum") ? "":newsInfoLeftObject.getString("orderNum"));
								newsInfo1.setTotalPrice(newsInfoLeftObject.isNull("totalPrice") ? "":newsInfoLeftObject.getString("totalPrice"));
								newsInfo1.setSalePrice(newsInfoLeftObject.isNull("salePrice") ? "":newsInfoLeftObject.getString("salePrice"));
								newsInfo1.setScore(newsInfoLeftObject.isNull("score") ? "":newsInfoLeftObject.getString("score"));
								newsInfo1.setScorePrice(newsInfoLeftObject.isNull("scorePrice") ? "":newsInfoLeftObject.getString("scorePrice"));
								newsInfo1.setSendType(newsInfoLeftObject.isNull("sendType") ? "":newsInfoLeftObject.getString("sendType"));
								newsInfo1.setCreateTime(newsInfoLeftObject.isNull("createTime") ? "":newsInfoLeftObject.getString("createTime"));
								newsInfo1.setPayMoneyTime(newsInfoLeftObject.isNull("payMoneyTime") ? "":newsInfoLeftObject.getString("payMoneyTime"));
								newsInfo1.setUserName(newsInfoLeftObject.isNull("userName") ? "":newsInfoLeftObject.getString("userName"));
								newsInfo1.setPhoneNum(newsInfoLeftObject.isNull("phoneNum") ? "":newsInfoLeftObject.getString("phoneNum"));
								newsInfo1.setAddress(newsInfoLeftObject.isNull("address") ? "":newsInfoLeftObject.getString("address"));
								newsInfo1.setShipType(newsInfoLeftObject.isNull("shipType") ? "":newsInfoLeftObject.getString("shipType"));
								newsInfo1.setShopId(newsInfoLeftObject.isNull("shopId") ? "":newsInfoLeftObject.getString("shopId"));
								newsInfo1.setShopName(newsInfoLeftObject.isNull("shopName") ? "":newsInfoLeftObject.getString("shopName"));
								newsInfo1.setShopAddress(newsInfoLeftObject.isNull("shopAddress") ? "":newsInfoLeftObject.getString("shopAddress"));
								newsInfo1.setShopPhoneNum(newsInfoLeftObject.isNull("shopPhoneNum") ? "":newsInfoLeftObject.getString("shopPhoneNum"));
								newsInfo1.setOrderStatus(newsInfoLeftObject.isNull("orderStatus") ? "":newsInfoLeftObject.getString("orderStatus"));
								newsInfo1.setGoods(newsInfoLeftObject.isNull("goods") ? "":newsInfoLeftObject.getString("goods"));
								beans2.add(newsInfo1);
							}
						}
					} else {
						HTTP.didloadlog();
						// The server's "message" text is shown; beans2 stays empty, so a refresh
						// then empties the list.
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} else {
					HTTP.didloadlog();
					Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: a load-more for page 2 arrives with what 10, so its orders are appended
			// after page 1's; a refresh arrives with 11 and replaces the whole list.
			switch (msg.what) {
			case 1:
				mAdapter = new Dingdan_Adapter(DaifukuanActivity.this, beans2);
				listview_daifukuan.setAdapter(mAdapter);
				break;
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.lists.addAll(beans2);
					mAdapter.notifyDataSetChanged();
				}
				listview_daifukuan.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					// The adapter's list reference is swapped for the new list instead of being
					// cleared and refilled.
					mAdapter.lists = beans2;
					mAdapter.notifyDataSetChanged();
				}
				listview_daifukuan.onRefreshComplete();
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * EventBus calls this by its method name on the main thread for each posted Loging_Event;
	 * mwidget 13 starts the same reload as pull-to-refresh.
	 */
	public void  onEventMainThread(Loging_Event event){
		if(event.getMwidget() == 13){
			loadData(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.daifukuan, menu);
		return true;
	}

	private void selectview() {
		listview_daifukuan = (AutoReFreshListView) findViewById(R.id.livsview_dingdan_dai);
			// mAdapter is still null here; the real adapter is attached when the first reply or
			// first-load failure arrives.
			listview_daifukuan.setAdapter(mAdapter);

			listview_daifukuan.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					Log.e("info", "onRefresh");
					loadData(0);
				}
			});

			listview_daifukuan.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					Log.e("info", "onLoad");
					loadData(1);
				}
			});
	}
	/**
	 * Type 0 refreshes and type 1 loads the next page; any other value does nothing. The page is
	 * changed before addData reads it.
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
	/**
	 * type is the code the reply is tagged with: 1 for the first load, otherwise LOAD_DATA_FINISH
	 * or REFRESH_DATA_FINISH.
	 */
	private void addData(final int type) {
		RequestParams params = new RequestParams();
		// The user id comes from Util.getStrmessage under the key Const.USER_ID.
		params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("page", page);
		params.put("status", "10");
		System.out.println("打印页数======>>>>>" + page);
		HTTP.post(Const.wode_dingdan, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// The body is decoded as UTF-8 and forwarded to handler instead of being used
					// here, so all list changes happen in handleMessage.
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = type;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// No message is sent on failure, so the handler's switch does not run for this
				// request.
				// The list is told here instead: a failed first load still gets its (empty) adapter
				// for a later refresh to fill, and a failed load-more gives its page back.
				if (type == 1) {
					mAdapter = new Dingdan_Adapter(DaifukuanActivity.this, new ArrayList<dingdan_bean>());
					listview_daifukuan.setAdapter(mAdapter);
				} else if (type == LOAD_DATA_FINISH) {
					page--;
					listview_daifukuan.onLoadMoreComplete();
				} else {
					listview_daifukuan.onRefreshComplete();
				}
				HTTP.didloadlog();
			}
		});
	}
}
