/*
 * Shows a paged list of linli_all entries for the stored user and lets the user search them. Each
 * request goes out through HTTP.post, and its response body is passed as a string in a Message to
 * handler. The message's what code decides how the parsed rows are shown: 1 swaps in a new
 * adapter, LOAD_DATA_FINISH appends and REFRESH_DATA_FINISH replaces. The fields page and pan are
 * shared state: page is the page number sent next, and pan marks search mode, in which paged
 * results are dropped. A Loging_Event with widget code 7 triggers a refresh.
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

public class LinlijiaoyiwodeActivity extends Activity
{
	private AutoReFreshListView listview_linliwode;
	private TextView suosou_btn;
	private linliall_Adapter mAdapter;
	private EditText suosou_content;
	/**
	 * Rebuilt for every response in handler, so each message carries only the rows parsed from its
	 * own body, and on a parse error only the rows read before the failure.
	 */
	private List<linli_all> beans2;
	/**
	 * Page number sent with the next addData request: reset to 1 on refresh or a cleared search,
	 * raised by one on load-more, and lowered again when that load fails.
	 */
	private int page=1;
	/**
	 * 0 for the paged list and 1 after a search; while it is 1, handler ignores LOAD_DATA_FINISH
	 * and REFRESH_DATA_FINISH messages.
	 */
	private int pan=0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linlijiaoyiwode);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// Loging_Event posts only while the activity is alive.
		EventBus.getDefault().register(this);
		// An empty list until the first page arrives, so a refresh after a failed first load
		// still has a list to fill.
		mAdapter = new linliall_Adapter(this, new ArrayList<linli_all>());
		selectview();
		// The first page is requested with code 1, not REFRESH_DATA_FINISH, so its result replaces
		// the adapter set in selectview with a new one.
		addData(1);
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	public void onEventMainThread(Loging_Event event)
	{
		// Widget code 7 restarts the list from page 1 through the refresh path; other codes are
		// ignored.
		if(event.getMwidget()==7)
		{
			loadData(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.linlijiaoyiwode, menu);
		return true;
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				beans2=new ArrayList<linli_all>();
				String resultstr = msg.obj.toString();
	    		System.out.println("打印=====邻里数据>>>>>>"+resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					// Any result other than "success" shows the server's message and leaves beans2
					// empty, so the switch below then shows an empty list or appends nothing.
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
								linli_all newsInfo1 = new linli_all();
								
								// A missing or null key becomes an empty string, so every field
								// set here is non-null.
								newsInfo1.setId(newsInfoLeftObject.isNull("id")?"":newsInfoLeftObject.getString("id"));
								newsInfo1.setUserId(newsInfoLeftObject.isNull("userId")?"":newsInfoLeftObject.getString("userId"));
								newsInfo1.setUserName(newsInfoLeftObject.isNull("userName")?"":newsInfoLeftObject.getString("userName"));
								newsInfo1.setUserImage(newsInfoLeftObject.isNull("userImage")?"":newsInfoLeftObject.getString("userImage"));
								newsInfo1.setCreateDate(newsInfoLeftObject.isNull("createDate")?"":newsInfoLeftObject.getString("createDate"));
								newsInfo1.setType(newsInfoLeftObject.isNull("type")?"":newsInfoLeftObject.getString("type"));
								newsInfo1.setStatus(newsInfoLeftObject.isNull("status")?"":newsInfoLeftObject.getString("status"));
								newsInfo1.setPhoneNum(newsInfoLeftObject.isNull("phoneNum")?"":newsInfoLeftObject.getString("phoneNum"));
								newsInfo1.setTitle(newsInfoLeftObject.isNull("title")?"":newsInfoLeftObject.getString("title"));
								newsInfo1.setContent(newsInfoLeftObject.isNull("content")?"":newsInfoLeftObject.getString("content"));
								newsInfo1.setImages(newsInfoLeftObject.isNull("images")?"":newsInfoLeftObject.getString("images"));
						    	beans2.add(newsInfo1);
							}
						}
					}else{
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
			// Example: a load-more for page 3 arrives with what 10; with pan 0 its rows are
			// appended to mAdapter.lists and the footer is reset, while with pan 1 the rows are
			// dropped and onLoadMoreComplete is not called.
			switch (msg.what) {
			case 1://搜索
				// Search results and the first page both get a fresh adapter rather than a change
				// to the existing one.
				mAdapter = new linliall_Adapter(LinlijiaoyiwodeActivity.this, beans2);
				listview_linliwode.setAdapter(mAdapter);
				break;
			case LOAD_DATA_FINISH:// 加载
				if (pan == 0) {
					if (mAdapter != null) {
						mAdapter.lists.addAll(beans2);
						mAdapter.notifyDataSetChanged();
					}
					listview_linliwode.onLoadMoreComplete();
				}
				break;
			case REFRESH_DATA_FINISH:// 刷新
				if (pan == 0) {
					if (mAdapter != null) {
						// Replaces the adapter's list reference, dropping all earlier pages.
						mAdapter.lists = beans2;
						mAdapter.notifyDataSetChanged();
					}
					listview_linliwode.onRefreshComplete();
				}
				break;
			}
		}};
		
	public View.OnClickListener butn=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty stored user ID opens Popupwindows_two instead of loading or searching.
			if("".equals(Util.getStrmessage(Const.USER_ID, LinlijiaoyiwodeActivity.this))){
				new Popupwindows_two(LinlijiaoyiwodeActivity.this, v);
			}else{
				// A cleared search box returns to the paged list: pan and page are reset, pull and
				// load-more are re-enabled, and page 1 is fetched again.
				if(suosou_content.getText().toString().equals(""))
				{
					pan=0;
					page=1;
					listview_linliwode.setCanRefresh(true);
					listview_linliwode.setCanLoadMore(true);
					selectview();
					addData(1);
				}else{
					// Search mode turns off pull-to-refresh and load-more, since paged responses
					// are ignored while pan is 1.
					pan=1;
					addData_suosou();
					listview_linliwode.setCanRefresh(false);
					listview_linliwode.setCanLoadMore(false);
				}
			}
			}
	};

		/**
		 * 刷新加载数据完成
		 */
		private static final int LOAD_DATA_FINISH = 10;
		private static final int REFRESH_DATA_FINISH = 11;
		/**
		 * Looks up the three views, wires the search button and attaches mAdapter; the refresh and
		 * load-more listeners are added only when pan is 0, which holds at both calls shown here.
		 */
		private void selectview()
		{
			listview_linliwode = (AutoReFreshListView)findViewById(R.id.livsview_linli_wodelistview);
			suosou_btn = (TextView)findViewById(R.id.textView_sousuo_wode);
			suosou_content = (EditText)findViewById(R.id.editText_sousuo_content);
			suosou_btn.setOnClickListener(butn);
			listview_linliwode.setAdapter(mAdapter);
			if(pan==0){
			listview_linliwode.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					Log.e("info", "onRefresh");
					loadData(0);
				}
			});
			listview_linliwode.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener()
			{
				@Override
				public void onLoadMore()
				{
					Log.e("info", "onLoad");
					loadData(1);//加载更多数据
				}
			});
			}
		}
		/**
		 * Maps the list gestures to requests: 0 resets page to 1 and asks for a refresh, 1 moves
		 * to the next page, and any other value does nothing. Example: after pages 1 and 2,
		 * load-more sets page to 3.
		 */
		public void loadData(int type)
		{
			switch (type)
			{
				case 0://刷新
					page=1;
					addData(REFRESH_DATA_FINISH);
					break;
				case 1://加载
					page++;
					addData(LOAD_DATA_FINISH);
					break;
				default:
					break;
			}
		}
	/**
	 * Posts userID, page and an empty type to Const.linli_jiaoyi. The type argument is the handler
	 * code that the response message carries back, so the caller decides whether results replace,
	 * append or swap the adapter.
	 */
	private void addData(final int type) {
		RequestParams params = new RequestParams();
		params.put("userID",Util.getStrmessage(Const.USER_ID,
				getApplicationContext()));
		params.put("page", page);
		params.put("type", "");
		System.out.println("打印页数======>>>>>"+page);
		HTTP.post(Const.linli_jiaoyi, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				 String resultstr;
						try {
							// The body is decoded as UTF-8 and handed to the main-thread handler,
							// which makes all list changes.
							resultstr = new String(responseBody, "UTF-8");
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HTTP.didloadlog();
				// The list takes the next pull or load-more, and a failed page is asked for again.
				if (type == LOAD_DATA_FINISH) {
					page--;
					listview_linliwode.onLoadMoreComplete();
				} else if (type == REFRESH_DATA_FINISH) {
					listview_linliwode.onRefreshComplete();
				}
			}
		});
	}
	private void addData_suosou() {
		RequestParams params = new RequestParams();
		try {
			// URLEncoder turns spaces into +, so they are rewritten as %20; if encoding fails, no
			// content parameter is added.
			params.put("content",URLEncoder.encode(suosou_content.getText().toString(), "UTF-8").replace("+", "%20"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} 
		HTTP.post(Const.linli_suosou, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultstr;
						try {
							resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg = new Message();
							msg.obj = resultstr;
							// Code 1 makes handler replace the adapter with the search results.
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A failed search leaves the list unchanged, with refresh and load-more
						// still turned off.
						HTTP.didloadlog();
					}
					

				});
	}
}
