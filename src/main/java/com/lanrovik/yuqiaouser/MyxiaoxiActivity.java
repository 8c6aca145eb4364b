/*
 * Shows the current house's messages in a list that can be pulled to refresh or scrolled to load
 * more pages. addData posts the house id and the page counter. Its success callback hands the raw
 * response to handler, with what set to the requested mode. handler parses the JSON into beans,
 * then installs a new adapter (1), appends to the adapter's list (LOAD_DATA_FINISH) or replaces
 * that list (REFRESH_DATA_FINISH). page is shared state: loadData sets or raises it before addData
 * reads it, and a failed load-more steps it back. A Loging_Event with widget 93 from the EventBus
 * also triggers a refresh.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.adapter.xiaoxi_Adapter;
import com.lanrovik.yuqiaouser.bean.xiaoxi_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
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

public class MyxiaoxiActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv,title_tv;
	private AutoReFreshListView xiaoxi_listview;
	private List<xiaoxi_bean> beans2;
	private xiaoxi_Adapter mAdapter;
	/**
	 * Page sent with the next request; it starts at 1, a refresh resets it to 1 and each load-more
	 * raises it by one.
	 */
	private int page = 1;
	/**
	 * These two values, and 1 for the first load, travel as msg.what from addData to handler and
	 * decide how the parsed page is applied.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	public View.OnClickListener back = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			MyxiaoxiActivity.this.finish();
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myxiaoxi);
		// Paired with the unregister in onDestroy, so the bus stops delivering Loging_Event to a
		// finished activity.
		EventBus.getDefault().register(this);
		// An empty list until the first page arrives, so a refresh after a failed first load
		// still has a list to fill.
		mAdapter = new xiaoxi_Adapter(getApplicationContext(), new ArrayList<xiaoxi_bean>());
		selectview();
		// The loading dialog is closed by HTTP.didloadlog, either in handler or in onFailure.
		HTTP.showloadlog(MyxiaoxiActivity.this, "获取消息数据中....");
		// Passes 1 rather than a loadData mode, so page stays 1 and handler builds a fresh adapter
		// instead of appending.
		addData(1);
	}
	
	@Override
	protected void onDestroy() {//销毁当前EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Runs on the main thread for each posted Loging_Event; widget 93 resets page to 1 and
	 * reloads, and any other widget is ignored.
	 */
	public void onEventMainThread(Loging_Event event) {//收到事件93时重新加载
		switch(event.getMwidget()){
		case 93:
			loadData(0);
			break;
		default:
			break;
		
		}
		
	}
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A new list for each message. If the response is not success or fails to parse, it
			// stays empty, so a refresh then shows an empty list and a load-more adds nothing.
			beans2 = new ArrayList<>();
			String resultstr = msg.obj.toString();
			System.out.println("======执行======" + resultstr);
			try {
				JSONObject jsonObject = new JSONObject(resultstr);

				if (jsonObject.getString("result").equals("success")) {
					HTTP.didloadlog();
					// info holds the array as a JSON string, so it is read as a string and parsed
					// a second time.
					JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						if (jsonArray != null) {

						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
							xiaoxi_bean newsInfo1 = new xiaoxi_bean();
							// A field that is missing or JSON null becomes an empty string, so the
							// adapter gets no null from these five fields.
							newsInfo1.setMessageId(newsInfoLeftObject.isNull("messageId") ? "": newsInfoLeftObject.getString("messageId"));
							newsInfo1.setContent(newsInfoLeftObject.isNull("content") ? "": newsInfoLeftObject.getString("content"));
							newsInfo1.setDate(newsInfoLeftObject.isNull("date") ? "": newsInfoLeftObject.getString("date"));
							newsInfo1.setMessageTitle(newsInfoLeftObject.isNull("messageTitle") ? "": newsInfoLeftObject.getString("messageTitle"));
							newsInfo1.setIsRead(newsInfoLeftObject.isNull("isRead") ? "": newsInfoLeftObject.getString("isRead"));
							beans2.add(newsInfo1);
						}

					}
				}else {
					HTTP.didloadlog();
				}
			} catch (Exception e) {
				e.printStackTrace();
                HTTP.didloadlog();
			}

			switch (msg.what) {
			case 1:
				// First load: the empty adapter from onCreate is replaced by one over beans2.
				mAdapter = new xiaoxi_Adapter(MyxiaoxiActivity.this.getApplicationContext(), beans2);
				xiaoxi_listview.setAdapter(mAdapter);
				break;
			case LOAD_DATA_FINISH:
				System.out.println("=====执行下拉加载======");
				// mAdapter holds an empty list until the first response with what 1 replaces it.
				if (mAdapter != null) {
					mAdapter.lists.addAll(beans2);
					mAdapter.notifyDataSetChanged();
				}
				// Ends the list's load-more state so the next scroll to the bottom can fire again.
				xiaoxi_listview.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				System.out.println("=====执行上拉刷新======");
				if (mAdapter != null) {
					mAdapter.lists = beans2;// 写上这行，防止越刷越多。。。
					mAdapter.notifyDataSetChanged();
				}
				xiaoxi_listview.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	private void selectview() {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		left_title_tv = (TextView)findViewById(R.id.left_title_tv);
		title_tv = (TextView)findViewById(R.id.title_tv);
		xiaoxi_listview = (AutoReFreshListView)findViewById(R.id.wode_xiaoxi);
		
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("");
		title_tv.setText("我的消息");
		rl_back.setOnClickListener(back);
		// mAdapter is still the empty one here. The handler sets the real adapter once data arrives.
		xiaoxi_listview.setAdapter(mAdapter);
		xiaoxi_listview
				.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						Log.e("info", "onRefresh");
						loadData(0);

					}

				});
		xiaoxi_listview
				.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						Log.e("info", "onLoad");
						loadData(1);

					}
				});

	}
	
	/**
	 * Type 0 refreshes from page 1, type 1 asks for the next page, and other values do nothing.
	 * Example: after two load-mores page is 3, and a refresh sets it back to 1.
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
	 * type here is not a loadData type but the msg.what for handler: 1, LOAD_DATA_FINISH or
	 * REFRESH_DATA_FINISH. page is read at call time, so callers set it first.
	 */
	private void addData(final int type) {
		RequestParams params = new RequestParams();
		// houseId is the value stored under Const.house_ID.
		params.put("houseId", Util.getStrmessage(Const.house_ID,getApplicationContext()));
		params.put("page", page);
		System.out.println("=======>>>>>>>>>>>"+Util.getStrmessage(Const.house_ID,getApplicationContext())+"===>>>"+page);
		HTTP.post_history(Const.huoqu_xiaoxi, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultstr="";
				try {
					// Decodes the body as UTF-8 and forwards it to handler, with type as what.
					resultstr = new String(arg2, "UTF-8");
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
				// Closes the loading dialog in every mode. For the first load (type 1) nothing
				// else happens: page stays 1 and the list keeps the empty adapter.
				HTTP.didloadlog();
				// The list takes the next pull or load-more, and a failed page is asked for again.
				if (type == LOAD_DATA_FINISH) {
					// Undoes the page++ from loadData: if page 2 fails, page returns to 1 and the
					// next load-more requests 2.
					page--;
					xiaoxi_listview.onLoadMoreComplete();
				} else if (type == REFRESH_DATA_FINISH) {
					xiaoxi_listview.onRefreshComplete();
				}
			}
		});
	}
}
