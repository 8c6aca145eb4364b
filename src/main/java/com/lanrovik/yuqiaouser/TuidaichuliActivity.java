/*
 * Shows a paged list of orders with status "60" for the stored user id, with pull-to-refresh and
 * load-more. Each request from addData posts userId, page and status; a success hands the UTF-8
 * body to the handler, with the request's code as msg.what. The handler parses the reply's "info"
 * array into beans, then by that code builds the adapter (1, the first load from onCreate),
 * replaces its list (refresh) or appends to it (load-more). An EventBus event with widget 83 also
 * triggers a refresh. Failed requests never reach the handler; onFailure settles the list and the
 * loading dialog instead.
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

import com.lanrovik.yuqiaouser.uitls.Util;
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

public class TuidaichuliActivity extends Activity {
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			try {
				// A new list is made for every reply, so only this reply's items are applied
				// below; if parsing throws partway, the switch still runs with whatever was added
				// before the failure.
				beans2=new ArrayList<dingdan_bean>();
				// Any reply closes the loading dialog onCreate showed.
				HTTP.didloadlog();
				String resultstr = msg.obj.toString();
				System.out.println("打印=====数据>>>>>>"+resultstr);
								
				if(resultstr!=null){
					JSONObject jsonObject = new JSONObject(resultstr);
					// A missing "result" key throws, which the catch below absorbs, leaving beans2
					// empty.
					String result = jsonObject.getString("result");
					if (result.equals("success")) {
						
						// "info" is read as a string and parsed again as an array; each element
						// becomes one bean.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
								dingdan_bean newsInfo1 = new dingdan_bean();
								
								// isNull is true for both a JSON null and an absent key, so either
								// becomes "" rather than throwing from getString.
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
								newsInfo1.setGoods(newsInfoLeftObject.isNull("goods") ? "" : newsInfoLeftObject.getString("goods"));

								beans2.add(newsInfo1);
							}
						}
						
					}else{
						// A non-success reply shows the server's "message"; beans2 stays empty and
						// is still applied by the switch.
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 更新界面
			switch (msg.what) {
			// Appends the new page to the current items; nothing is added if no adapter exists
			// yet.
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.lists.addAll(beans2);
					mAdapter.notifyDataSetChanged();
				}
				listview_daichuli.onLoadMoreComplete();
				break;
			// A refresh swaps in page 1's items, dropping every page loaded before.
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.lists = beans2;
					mAdapter.notifyDataSetChanged();
				}
				listview_daichuli.onRefreshComplete();
				break;
			// Code 1 is only sent by the first load, and this is where the adapter is first
			// created; until then mAdapter is null.
			case 1:
				mAdapter = new Tuikuan_Adapter(getApplicationContext(), beans2);
				listview_daichuli.setAdapter(mAdapter);
			}
		}
	};


	/**
	 * Request codes passed to addData and returned as msg.what; they differ from 1, which marks
	 * the first load.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private AutoReFreshListView listview_daichuli;
	private Tuikuan_Adapter mAdapter;
	/**
	 * Page sent with each request: reset to 1 on refresh and advanced before each load-more.
	 */
	private int page = 1;// 从第一页开始
	private List<dingdan_bean> beans2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuidaichuli);
		
		// Registration is needed for onEventMainThread to receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		selectview();
		// Closed by the handler on any successful reply, or by onFailure.
		HTTP.showloadlog(this, "获取数据中....");
		addData(1);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEventMainThread(Loging_Event mevent){
		// Only events whose widget is 83 act, and they reload from page 1.
		if(mevent.getMwidget()==83){
			loadData(0);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tuidaichuli, menu);
		return true;
	}
	
	private void selectview() {
		
		listview_daichuli = (AutoReFreshListView) findViewById(R.id.livsview_tuikuan_daichuli);
		// mAdapter is still null here, so the list starts without an adapter until the first reply
		// arrives.
		listview_daichuli.setAdapter(mAdapter);
		listview_daichuli.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.e("info", "onRefresh");
				loadData(0);// 刷新
			}
		});

		listview_daichuli.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				Log.e("info", "onLoad");
				loadData(1);// 加载更多
			}
		});

	}
	
	/**
	 * 
	 * 0：刷新 1 ：加载更多
	 */
	public void loadData(int type) {
		switch (type) {
		case 0:// 刷新
			page = 1;
			addData(REFRESH_DATA_FINISH);
			break;

		case 1:// 加载
			// The page is advanced before the request; onFailure steps it back, so for example a
			// failed load of page 3 leaves page at 2.
			page++;
			addData(LOAD_DATA_FINISH);
			break;

		default:
			break;
		}

	}
	
	private void addData(final int type) {
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("page", page);
		params.put("status", "60");
		System.out.println("打印页数======>>>>>"+page);
		HTTP.post(Const.wode_dingdan, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// Decoding as UTF-8 cannot really fail, but the checked exception must be
					// caught; on failure no message is sent.
					String result=new String(arg2,"UTF-8");
					Log.e("result", result);
					Message msg = new Message();
					msg.obj = result;
					msg.what = type;
					// The handler was created with the activity on the main thread, so
					// handleMessage can update the list view safely there.
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// No message is sent, so the handler does not run. The list is told here instead: a
				// failed first load still gets its (empty) adapter for a later refresh to fill, and
				// a failed load-more gives its page back.
				if (type == 1) {
					mAdapter = new Tuikuan_Adapter(getApplicationContext(), new ArrayList<dingdan_bean>());
					listview_daichuli.setAdapter(mAdapter);
				} else if (type == LOAD_DATA_FINISH) {
					page--;
					listview_daichuli.onLoadMoreComplete();
				} else {
					listview_daichuli.onRefreshComplete();
				}
				HTTP.didloadlog();
			}
		});
		
	}

}
