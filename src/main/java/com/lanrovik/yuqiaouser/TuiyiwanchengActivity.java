/*
 * Shows a paged list fetched from Const.wode_dingdan for the stored user, with pull-to-refresh and
 * load-more. Every fetch goes through addData, which posts the current page and passes a type code
 * on to the Handler. The Handler parses the JSON into dingdan_bean items and then uses that code
 * to build the adapter (first load, 1), replace its list (refresh, 11) or append to it (load-more,
 * 10). page is shared state: loadData resets or advances it before a request, and a failed
 * load-more steps it back. An EventBus event with widget code 85 triggers the same reload as
 * pulling down.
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

public class TuiyiwanchengActivity extends Activity {
	private AutoReFreshListView listview_yiwancheng;

	private int page = 1;
	/**
	 * These codes travel as Message.what and must stay distinct from the 1 that onCreate passes
	 * for the first load, or the Handler's switch would mix up the cases.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private Tuikuan_Adapter mAdapter;
	/**
	 * Rebuilt on every response; on a refresh it becomes the adapter's list itself rather than
	 * being copied into it.
	 */
	private List<dingdan_bean> beans2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuiyiwancheng);
		// Registered here and unregistered in onDestroy, so onEventMainThread only receives events
		// while the activity exists.
		EventBus.getDefault().register(this);
		
		selectview();
		// mAdapter is still null at this point, so the setAdapter call in selectview attached
		// nothing; code 1 makes the Handler create and attach the adapter once the first page
		// arrives.
		addData(1);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	//EventBus的方法，接受事件
		public void onEventMainThread(Loging_Event event) {
			// Only widget code 85 is handled; it reloads from page 1 exactly like a
			// pull-to-refresh.
			if(event.getMwidget()==85){
				loadData(0);
			}
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tuiyiwancheng, menu);
		return true;
	}

	private void selectview() {
		listview_yiwancheng = (AutoReFreshListView) findViewById(R.id.livsview_tuikuan_yiwancheng);
		listview_yiwancheng.setAdapter(mAdapter);
		listview_yiwancheng.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.e("info", "onRefresh");
				loadData(0);
			}
		});
		listview_yiwancheng.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Log.e("info", "onLoad");
				loadData(1);
			}
		});
	}

	/**
	 * type 0 restarts at page 1 and refreshes; type 1 advances one page and appends; any other
	 * value does nothing. Example: after two load-mores page is 3, and a refresh sets it back to
	 * 1.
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
	 * type does not select a page; it is the code echoed back to the Handler as msg.what, chosen
	 * by the caller to decide how the result is merged into the list.
	 */
	private void addData(final int type) {
		RequestParams params = new RequestParams();
		params.put("userId",
				com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		// page is read when the request is built, so loadData must update it before calling here.
		params.put("page", page);
		params.put("status", "80");
		System.out.println("打印页数======>>>>>" + page);

		HTTP.post(Const.wode_dingdan, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultstr;
				try {
					resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					// The body is handed to the Handler, which does the parsing and touches the
					// list views; type travels with it as msg.what.
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = type;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The list is told here instead: a failed first load still gets its (empty)
				// adapter for a later refresh to fill, and a failed load-more gives its page back.
				if (type == 1) {
					mAdapter = new Tuikuan_Adapter(getApplicationContext(), new ArrayList<dingdan_bean>());
					listview_yiwancheng.setAdapter(mAdapter);
				} else if (type == LOAD_DATA_FINISH) {
					page--;
					listview_yiwancheng.onLoadMoreComplete();
				} else {
					listview_yiwancheng.onRefreshComplete();
				}
				HTTP.didloadlog();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			try {
				// A fresh list is made each time, so a failed or non-success response leaves it
				// empty (or holding only the items parsed before an error), and the switch below
				// still runs with it.
				beans2 = new ArrayList<dingdan_bean>();
				String resultstr = msg.obj.toString();
				System.out.println("打印=====数据>>>>>>" + resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					if (jsonObject.getString("result").equals("success")) {

						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("info"));// 拿到第一层的Array
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray
										.getJSONObject(j);

								dingdan_bean newsInfo1 = new dingdan_bean();
								// isNull is also true for a missing key, so both absent and
								// JSON-null fields become empty strings.
								newsInfo1
										.setId(newsInfoLeftObject.isNull("id") ? ""
												: newsInfoLeftObject
														.getString("id"));
								newsInfo1
										.setOrderNum(newsInfoLeftObject
												.isNull("orderNum") ? ""
												: newsInfoLeftObject
														.getString("orderNum"));
								newsInfo1
										.setTotalPrice(newsInfoLeftObject
												.isNull("totalPrice") ? ""
												: newsInfoLeftObject
														.getString("totalPrice"));
								newsInfo1
										.setSalePrice(newsInfoLeftObject
												.isNull("salePrice") ? ""
												: newsInfoLeftObject
														.getString("salePrice"));
								newsInfo1
										.setScore(newsInfoLeftObject
												.isNull("score") ? ""
												: newsInfoLeftObject
														.getString("score"));
								newsInfo1
										.setScorePrice(newsInfoLeftObject
												.isNull("scorePrice") ? ""
												: newsInfoLeftObject
														.getString("scorePrice"));
								newsInfo1
										.setSendType(newsInfoLeftObject
												.isNull("sendType") ? ""
												: newsInfoLeftObject
														.getString("sendType"));
								newsInfo1
										.setCreateTime(newsInfoLeftObject
												.isNull("createTime") ? ""
												: newsInfoLeftObject
														.getString("createTime"));
								newsInfo1
										.setPayMoneyTime(newsInfoLeftObject
												.isNull("payMoneyTime") ? ""
												: newsInfoLeftObject
														.getString("payMoneyTime"));
								newsInfo1
										.setUserName(newsInfoLeftObject
												.isNull("userName") ? ""
												: newsInfoLeftObject
														.getString("userName"));
								newsInfo1
										.setPhoneNum(newsInfoLeftObject
												.isNull("phoneNum") ? ""
												: newsInfoLeftObject
														.getString("phoneNum"));
								newsInfo1
										.setAddress(newsInfoLeftObject
												.isNull("address") ? ""
												: newsInfoLeftObject
														.getString("address"));
								newsInfo1
										.setShipType(newsInfoLeftObject
												.isNull("shipType") ? ""
												: newsInfoLeftObject
														.getString("shipType"));
								newsInfo1
										.setShopId(newsInfoLeftObject
												.isNull("shopId") ? ""
												: newsInfoLeftObject
														.getString("shopId"));
								
								newsInfo1.setShopName(newsInfoLeftObject.isNull("shopName") ? 
										"" : newsInfoLeftObject.getString("shopName"));
								newsInfo1.setShopAddress(newsInfoLeftObject.isNull("shopAddress") ? 
										"" : newsInfoLeftObject.getString("shopAddress"));
								newsInfo1.setShopPhoneNum(newsInfoLeftObject.isNull("shopPhoneNum") ? 
										"" : newsInfoLeftObject.getString("shopPhoneNum"));
								newsInfo1
										.setOrderStatus(newsInfoLeftObject
												.isNull("orderStatus") ? ""
												: newsInfoLeftObject
														.getString("orderStatus"));
								newsInfo1
										.setGoods(newsInfoLeftObject
												.isNull("goods") ? ""
												: newsInfoLeftObject
														.getString("goods"));
							

								beans2.add(newsInfo1);
							}
						}
					} else {
						// A non-success result shows the server's message and adds no items.
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"), Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "系统错误",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// Parse errors are only logged; execution falls through to the switch, so the
				// refresh or load-more indicator is still released.
				e.printStackTrace();
			}
			switch (msg.what) {
			case LOAD_DATA_FINISH: {
				// 加载下一页数据
				if (mAdapter != null) {
					mAdapter.lists.addAll(beans2);
					mAdapter.notifyDataSetChanged();
				}
				listview_yiwancheng.onLoadMoreComplete();

			}
				break;
			case REFRESH_DATA_FINISH: {
				// 刷新最新的数据
				if (mAdapter != null) {
					// The adapter's list is replaced by beans2 rather than cleared and refilled.
					mAdapter.lists = beans2;
					mAdapter.notifyDataSetChanged();
				}
				listview_yiwancheng.onRefreshComplete();
			}
				break;
			case 1:
				// First load: the adapter is created here and wraps beans2 directly.
				mAdapter = new Tuikuan_Adapter(getApplicationContext(), beans2);
				listview_yiwancheng.setAdapter(mAdapter);
				break;

			default:
				break;
			}
		};
	};

}
