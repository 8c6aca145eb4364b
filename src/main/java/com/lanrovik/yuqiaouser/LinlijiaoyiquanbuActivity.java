/*
 * Lists neighbourhood trade posts with pull-to-refresh, load-more paging and a keyword search.
 * addData posts the current page and a stored type and returns the decoded body to handler, using
 * the caller's code as the message what. Code 1 builds a new adapter, LOAD_DATA_FINISH appends a
 * page and REFRESH_DATA_FINISH swaps in page 1. Search sets pan to 1, turns off refresh and
 * load-more, and gets its results back as code 1. The activity is registered on the EventBus from
 * onCreate to onDestroy, and events 7 and 20 reload page 1.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.linliall_Adapter;
import com.lanrovik.yuqiaouser.bean.linli_all;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.view.AutoReFreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LinlijiaoyiquanbuActivity extends Activity {
	private AutoReFreshListView listview_linliall;
	private linliall_Adapter mAdapter;
	private TextView suosou_butn;
	private EditText suosou_content;
	private List<linli_all> beans2;
	/**
	 * The 1-based page number that addData sends; loadData sets or advances it before each paged
	 * request.
	 */
	private int page = 1;
	/**
	 * Both codes double as addData's type and the handler's what, kept apart from 1, which means
	 * replace the whole adapter.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	// 0：列表模式，1：搜索模式
	private int pan = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linlijiaoyiquanbu);
		// Registered before the first request and unregistered in onDestroy, so events reach this
		// activity only while it exists.
		EventBus.getDefault().register(this);
		// An empty list until the first page arrives, so a refresh or a search after a failed
		// first load still has a list to fill.
		mAdapter = new linliall_Adapter(this, new ArrayList<linli_all>());
		selectview();
		HTTP.showloadlog(this, "获取数据中....");
		// Code 1 makes the first response build the adapter instead of appending to the empty one.
		addData(1);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	public void onEventMainThread(Loging_Event event) {
		// Codes 7 and 20 both take the refresh path; other codes are ignored. In search mode the
		// refreshed page is parsed, but the REFRESH case skips it because pan is 1.
		if (event.getMwidget() == 7) {
			loadData(0);
		}
		if (event.getMwidget() == 20) {
			loadData(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.linlijiaoyiquanbu, menu);
		return true;
	}

	private void selectview() {
		listview_linliall=(AutoReFreshListView) findViewById(R.id.livsview_linli_quanbulistview);
		suosou_butn=(TextView) findViewById(R.id.textView_suosou_butn);
		suosou_content=(EditText) findViewById(R.id.editText_content);
		suosou_butn.setOnClickListener(butn);
		// On the first call mAdapter is the empty one from onCreate. The real adapter is attached
		// when the first what == 1 response arrives.
		listview_linliall.setAdapter(mAdapter);
		// onCreate and the return-to-list branch of butn both call this with pan at 0. Search mode
		// blocks the listeners through setCanRefresh and setCanLoadMore instead of removing them.
		if (pan == 0) {
			listview_linliall.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					Log.e("info", "onRefresh");
					loadData(0);
				}
			});
			listview_linliall.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					Log.e("info", "onLoad");
					loadData(1);
				}
			});
		}
	}
	/**
	 * 0 means refresh and 1 means load more; other values send nothing. For example, on page 3 a
	 * load-more sets page to 4 and requests page 4 with code 10.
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
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		public void handleMessage(Message msg){
			try {
				// A fresh list for every message, so when the result is not "success" or parsing
				// fails it stays empty. The switch below still runs: code 1 then shows an empty
				// list, code 10 appends nothing and code 11 clears the list.
				beans2=new ArrayList<linli_all>();
				String resultstr =msg.obj.toString();
				System.out.println("打印=====邻里数据>>>>>>"+resultstr);
				JSONObject jsonObject;
				if (resultstr!=null) {
					jsonObject = new JSONObject(resultstr);
					if (jsonObject.getString("result").equals("success")) {
						// Called on every parsed outcome, success or not, which ends the dialog
						// opened in onCreate.
						HTTP.didloadlog();
						JSONArray jsonArray=new JSONArray(jsonObject.getString("info"));
						if (jsonArray!=null) {
							JSONObject newsInfoLeftObject = null;
							for (int j = 0; j < jsonArray.length(); j++) {
								newsInfoLeftObject = jsonArray.getJSONObject(j);
								linli_all newsInfo1 = new linli_all();
								newsInfo1.setId(newsInfoLeftObject.isNull("id") ? "" : newsInfoLeftObject.getString("id"));
								newsInfo1.setUserId(newsInfoLeftObject.isNull("userId") ? "" : newsInfoLeftObject.getString("userId"));
								newsInfo1.setUserName(newsInfoLeftObject.isNull("userName") ? "" : newsInfoLeftObject.getString("userName"));
								newsInfo1.setUserImage(newsInfoLeftObject.isNull("userImage") ? "" : newsInfoLeftObject.getString("userImage"));
								newsInfo1.setCreateDate(newsInfoLeftObject.isNull("createDate") ? "" : newsInfoLeftObject.getString("createDate"));
								newsInfo1.setType(newsInfoLeftObject.isNull("type") ? "" : newsInfoLeftObject.getString("type"));
								newsInfo1.setStatus(newsInfoLeftObject.isNull("status") ? "" : newsInfoLeftObject.getString("status"));
								newsInfo1.setPhoneNum(newsInfoLeftObject.isNull("phoneNum") ? "" : newsInfoLeftObject.getString("phoneNum"));
								newsInfo1.setTitle(newsInfoLeftObject.isNull("title") ? "" : newsInfoLeftObject.getString("title"));
								newsInfo1.setContent(newsInfoLeftObject.isNull("content") ? "" : newsInfoLeftObject.getString("content"));
								newsInfo1.setImages(newsInfoLeftObject.isNull("images") ? "" : newsInfoLeftObject.getString("images"));
								beans2.add(newsInfo1);
							}
						}
					}else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				}else {
					HTTP.didloadlog();
					Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Placed after the try so the list's refresh or load-more state is completed even when
			// parsing failed.
			switch (msg.what) {
			case 1:
				// Used by both the initial load and search, so search results replace the list
				// outright.
				mAdapter =new linliall_Adapter(LinlijiaoyiquanbuActivity.this,beans2);
				listview_linliall.setAdapter(mAdapter);
				break;
			case LOAD_DATA_FINISH:
				if (pan == 0) {
					if (mAdapter != null) {
						// Appends straight into the adapter's public lists field, then notifies it
						// so the new rows are drawn.
						mAdapter.lists.addAll(beans2);
						mAdapter.notifyDataSetChanged();
					}
					listview_linliall.onLoadMoreComplete();
				}
				break;
			case REFRESH_DATA_FINISH:
				if (pan == 0) {
					if (mAdapter != null) {
						// Replaces the adapter's list reference with the new page 1 instead of
						// copying into it.
						mAdapter.lists=beans2;
						mAdapter.notifyDataSetChanged();
					}
					listview_linliall.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		};
	};
	public View.OnClickListener butn= new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// With no stored user id, a Popupwindows_two is created on the clicked view and no
			// search is sent.
			if ("".equals(Util.getStrmessage(Const.USER_ID, LinlijiaoyiquanbuActivity.this))) {
				new Popupwindows_two(LinlijiaoyiquanbuActivity.this, arg0);
			}else {
				// An empty search box returns to list mode and reloads page 1 through code 1.
				if (suosou_content.getText().toString().equals("")) {
					pan = 0;
					page = 1;
					listview_linliall.setCanRefresh(true);
					listview_linliall.setCanLoadMore(true);
					// Re-attaches the current adapter and listeners before addData(1) replaces the
					// adapter with page 1.
					selectview();
					addData(1);
				} else {
					// pan is set before the request so any paged responses arriving later are
					// skipped by the handler.
					pan = 1;
					addData_suosou();
					listview_linliall.setCanRefresh(false);
					listview_linliall.setCanLoadMore(false);
					// Notifies the current adapter at once; the search results replace it only
					// when the response arrives.
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * 邻里交易列表分页加载
	 */
	private void addData(final int type) {
		RequestParams params=new RequestParams();
		params.put("page", page);
		// The type filter comes from the value stored under Const.LINLI_TOP, read fresh on every
		// request.
		params.put("type", Util.getStrmessage(Const.LINLI_TOP, getApplicationContext()));
		System.out.println("打印页数======>>>>>"+page);
		HTTP.post(Const.linli_jiaoyi, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String resultstr =new String(arg2,"UTF-8");
					Log.e("result",resultstr);
					Message msg=new Message();
					msg.obj=resultstr;
					// Routes the response to the handler case matching the caller, e.g. a
					// load-more returns as 10 and is appended.
					msg.what=type;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.didloadlog();
				// The list takes the next pull or load-more, and a failed page is asked for again.
				if (type == LOAD_DATA_FINISH) {
					page--;
					listview_linliall.onLoadMoreComplete();
				} else if (type == REFRESH_DATA_FINISH) {
					listview_linliall.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * 邻里搜索
	 */
	private void addData_suosou() {
		RequestParams params=new RequestParams();
		try {
			// After encoding, "+" is replaced so spaces go as %20: "a b" becomes "a+b" and then
			// "a%20b". A typed "+" is already "%2B", so this step leaves it alone.
			params.put("content", URLEncoder.encode(suosou_content.getText().toString(),"UTF-8").replace("+", "%20"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HTTP.post(Const.linli_suosou, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String resultstr =new String(arg2,"UTF-8");
					Log.e("result",resultstr);
					Message msg=new Message();
					msg.obj=resultstr;
					msg.what=1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A failed search only calls the dialog helper. pan stays 1, so refresh and
				// load-more stay off until the box is emptied and search is pressed again.
				HTTP.didloadlog();
			}
		});
	}
}
