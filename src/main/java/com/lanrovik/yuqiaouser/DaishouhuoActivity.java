/*
 * Shows one user's orders in a pull-to-refresh list, paging through the results of a POST to
 * Const.wode_dingdan filtered by the status list "20,30". Every request goes through addData,
 * which sends the current page and posts the response body to handler, with the request kind as
 * msg.what. handler parses the body and then builds a new adapter (kind 1, the first load),
 * appends to the adapter (LOAD_DATA_FINISH) or replaces its rows (REFRESH_DATA_FINISH). page is
 * the only state carried between requests, and loadData moves it before each call. A Loging_Event
 * whose widget code is 14 triggers the same refresh as a pull-down.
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

public class DaishouhuoActivity extends Activity {
	/**
	 * Rebuilt as a new list for each handled message; after a refresh the adapter keeps this list
	 * as its own rows.
	 */
	private List<dingdan_bean> beans2;  
    
	private AutoReFreshListView listview_daishouhuo;  
    private Dingdan_Adapter mAdapter;  
    /**
     * Request kinds carried as msg.what; the first load uses the plain value 1 instead, so the
     * three kinds stay distinct: 1, 10 and 11.
     */
    private static final int LOAD_DATA_FINISH = 10;  
    private static final int REFRESH_DATA_FINISH = 11;  
    /**
     * Page sent with each request: starts at 1, is reset to 1 by a refresh, goes up by one before
     * each load-more and back down when that load-more fails.
     */
    private int page = 1;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daishouhuo);
		  
		// Registered here and unregistered in onDestroy, so onEventMainThread is only called while
		// this screen exists.
		EventBus.getDefault().register(this);
		selectview();
		// First load: kind 1 makes handler create the adapter, which is still null when selectview
		// attaches it.
		addData(1);
		 
	}
	@Override
	protected void onDestroy() {
		 
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * EventBus calls this on the main thread; only widget code 14 is acted on, and it reloads from
	 * page 1 as a pull-down would.
	 */
	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 14) { 
			
			loadData(0);
		}  
		 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.daishouhuo, menu);
		return true;
	}
	private void selectview() {
		
		listview_daishouhuo = (AutoReFreshListView) findViewById(R.id.livsview_dingdan_daishouhuo); 
		// mAdapter is still null at creation; the real adapter is set once the first response
		// arrives.
		listview_daishouhuo.setAdapter(mAdapter);  
        // Pull-down restarts from page 1, and reaching the end of the list asks for the next page.
        listview_daishouhuo.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {  
            @Override  
            public void onRefresh() {  
                Log.e("info", "onRefresh");  
                loadData(0);  
                 
            }  
        });       
        listview_daishouhuo.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {  
            @Override  
            public void onLoadMore() {  
                Log.e("info", "onLoad");  
                loadData(1);  
                  
            }  
        }); 
	}
	// 0 = refresh from the first page, 1 = load the next page
	public void loadData(int type) {  
        // Any type other than 0 or 1 does nothing. Example: with page at 3, type 1 asks for page
        // 4, and type 0 then asks for page 1 again.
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
    private void addData(final int type) {
  
    	 RequestParams params = new RequestParams();  
    	 // The user id is read through Util.getStrmessage under the key Const.USER_ID.
    	 params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID,getApplicationContext()));	  
		 params.put("page",page);	 
		 // Only orders with these status codes are requested; the codes go as one comma-separated
		 // string.
		 params.put("status", "20,30");	
		 System.out.println("打印页数======>>>>>"+page); 		 
		 // The callbacks run after this method returns; type is final so each callback still knows
		 // which kind of request it answers.
		 HTTP.post(Const.wode_dingdan,params,new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				// The decoded body goes to handler, so parsing and list updates run on the main
				// thread, where the activity created handler.
				String resultstr = new String(arg2, "UTF-8");
				Log.e("result", resultstr);
				Message msg = new Message();
				msg.obj = resultstr;
				msg.what = type;
				handler.sendMessage(msg);


			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// No message is posted here, so the list is told directly: a failed first load still gets
			// its (empty) adapter for a later refresh to fill, and a failed load-more gives its page back.
			if (type == 1) {
				// Kind 1 is the first load from onCreate; an empty adapter lets later refresh and
				// load-more calls find mAdapter non-null.
				mAdapter = new Dingdan_Adapter(DaishouhuoActivity.this, new ArrayList<dingdan_bean>());
				listview_daishouhuo.setAdapter(mAdapter);
			} else if (type == LOAD_DATA_FINISH) {
				// Undoes the increment from loadData: a failed request for page 2 puts page back
				// to 1, so the next load-more asks for page 2 again.
				page--;
				listview_daishouhuo.onLoadMoreComplete();
			} else {
				listview_daishouhuo.onRefreshComplete();
			}
			HTTP.didloadlog();
		}

		 });		 	 
    }
	
	/**
	 * Handles every successful response: parsing comes first, then msg.what decides how the rows
	 * reach the list.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		 

		public void handleMessage(Message msg) {
			try {
				// A fresh list per message, so a rejected or unparsable response leaves it empty,
				// or partly filled, before the switch below.
				beans2 = new ArrayList<dingdan_bean>();
				String resultstr = msg.obj.toString();
					System.out.println("打印=====数据>>>>>>" + resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					// Any other result value shows the server's message field as a toast instead.
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						  JSONArray jsonArray = new JSONArray(jsonObject.getString("info")); 
                          if (jsonArray != null) {  
                          
                          for (int j = 0; j < jsonArray.length(); j++) {     
  	                        JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);  
  	                        dingdan_bean newsInfo1 = new  dingdan_bean(); 
  	    					// Each field falls back to "" when missing or JSON null; otherwise
  	    					// getString turns numbers and nested values into text, so goods stays
  	    					// a raw string.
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
					} else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_LONG).show(); 
					}
				} else {
					HTTP.didloadlog();
                    Toast.makeText(getApplicationContext(),"系统错误",Toast.LENGTH_LONG).show(); 

				}

			} catch (Exception e) {
				// Errors are only printed; the switch below still runs with whatever rows were
				// read.
				e.printStackTrace();
			}

			switch (msg.what) {
			
						
			// First load: a new adapter wraps beans2 and replaces the null one set in selectview.
			case 1:  			
				mAdapter = new Dingdan_Adapter(DaishouhuoActivity.this, beans2);  
				listview_daishouhuo.setAdapter(mAdapter);  			
				break;

			case LOAD_DATA_FINISH:  
				 
				if (mAdapter != null) {  
					// Load-more appends the new page after the rows already shown; with no adapter
					// yet only the footer is reset.
					mAdapter.lists.addAll(beans2);
					mAdapter.notifyDataSetChanged();  
				}  
				listview_daishouhuo.onLoadMoreComplete();  
				break;  
			case REFRESH_DATA_FINISH: 
				if (mAdapter != null) {  
					// Refresh swaps the adapter's rows for page 1's results instead of appending
					// to them.
					mAdapter.lists = beans2;
					mAdapter.notifyDataSetChanged();  
				}  
				listview_daishouhuo.onRefreshComplete();  
				break; 				

			}
		}
	}; 
}
