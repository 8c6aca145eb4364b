/*
 * Lists every order of the current user across the status codes "-10,10,20,30,40,50,60,70", with
 * pull-down refresh and load-more paging, fetched by POST from Const.wode_dingdan. addData sends
 * the current page and posts the response text to handler, tagged with the request kind in
 * msg.what. handler turns the JSON into dingdan_bean rows and, depending on that kind, sets up the
 * adapter on the first load, appends a page or replaces the rows after a refresh. loadData keeps
 * page in step before each request. A Loging_Event with widget code 13 reloads the list from page
 * 1.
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

public class DingdanquanbuActivity extends Activity {
	/**
	 * Holds the rows of the response being handled; each message starts it over as a new list.
	 */
	private List<dingdan_bean> beans2; 
	private AutoReFreshListView listview_quanbu;  
    private Dingdan_Adapter mAdapter;  
    
    /**
     * Kinds passed through msg.what; the first load passes 1, which differs from both of these (10
     * and 11).
     */
    private static final int LOAD_DATA_FINISH = 10;  
    private static final int REFRESH_DATA_FINISH = 11;  
    /**
     * Current page: refresh sets it to 1, each load-more adds one first, and a failed load-more
     * subtracts that one again.
     */
    private int page = 1;  
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdanquanbu);
		// Paired with the unregister in onDestroy, so events stop reaching this activity once it
		// is gone.
		EventBus.getDefault().register(this);		 
		selectview();
		// Kind 1 tells handler to create the adapter; until that response arrives mAdapter is
		// null.
		addData(1);
		 
	}
	@Override
	protected void onDestroy() {
		 
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Runs on the main thread through EventBus; widget code 13 is the only one handled and it
	 * triggers a refresh from page 1.
	 */
	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 13) { 
			
			loadData(0);
		}  
		 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dingdanquanbu, menu);
		return true;
	}
	private void selectview() {
		
		listview_quanbu = (AutoReFreshListView) findViewById(R.id.livsview_dingdan_dingdanquanbu); 
		// Attached while still null; the first response installs a real adapter.
		listview_quanbu.setAdapter(mAdapter);  
        // Pull-down maps to loadData(0), reaching the bottom maps to loadData(1).
        listview_quanbu.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {  
            @Override  
            public void onRefresh() {  
                Log.e("info", "onRefresh");  
                loadData(0);  
                               
            }  
        });        
        listview_quanbu.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
            @Override  
            public void onLoadMore() {  
                Log.e("info", "onLoad");  
                loadData(1);  
   
            }  
        }); 
	}
	// 0 = refresh from the first page, 1 = load the next page
	public void loadData(int type) {  
        // Other types are ignored. Example: after two load-mores page is 3, and a refresh sends
        // page 1 with kind 11.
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
    	 // userId is read through Util.getStrmessage using the key Const.USER_ID.
    	 params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID,getApplicationContext()));
		 params.put("page",page);
		 // One comma-separated string of status codes, so every listed status is requested in one
		 // call.
		 params.put("status", "-10,10,20,30,40,50,60,70");	
		 System.out.println("打印页数======>>>>>"+page); 		 
		 // Responses arrive after this returns; the final type lets each callback route its
		 // result.
		 HTTP.post(Const.wode_dingdan,params,new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				// Posted as text to handler, so list updates happen on the main thread, where the
				// activity created handler.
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
			// Nothing is posted to handler here, so the list is told directly: a failed first load still
			// gets its (empty) adapter for a later refresh to fill, and a failed load-more gives its
			// page back.
			if (type == 1) {
				// The first load has no other adapter to fall back on, so an empty one is
				// installed to receive later pages.
				mAdapter = new Dingdan_Adapter(DingdanquanbuActivity.this, new ArrayList<dingdan_bean>());
				listview_quanbu.setAdapter(mAdapter);
			} else if (type == LOAD_DATA_FINISH) {
				// Example: page went from 4 to 5 for this request; it returns to 4 so the next
				// load-more retries page 5.
				page--;
				listview_quanbu.onLoadMoreComplete();
			} else {
				listview_quanbu.onRefreshComplete();
			}
			HTTP.didloadlog();
		}

		 });		 	 
    }
	
	/**
	 * Receives every successful response; JSON is parsed first, then msg.what picks the list
	 * update.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		 

		public void handleMessage(Message msg) {
			try {
				// New list per message, so a bad or rejected response leaves it empty or partial
				// when the switch below runs.
				beans2 = new ArrayList<dingdan_bean>();
				String resultstr = msg.obj.toString();
					System.out.println("打印=====数据>>>>>>" + resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					// Otherwise the server's message field is shown as a long toast.
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						  JSONArray jsonArray = new JSONArray(jsonObject.getString("info")); 
                         if (jsonArray != null) {  
                         
                         for (int j = 0; j < jsonArray.length(); j++) {     
 	                        JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);  
 	                        dingdan_bean newsInfo1 = new  dingdan_bean(); 
 	    					// Missing or null fields become ""; getString gives the text form of
 	    					// any other value, so goods is kept unparsed.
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
				// Only printed; the update below still runs with the rows parsed so far.
				e.printStackTrace();
			}

			switch (msg.what) {
			
						
			case 1:  
				
				// First load: the adapter is created around beans2.
				mAdapter = new Dingdan_Adapter(DingdanquanbuActivity.this, beans2);  
				listview_quanbu.setAdapter(mAdapter);  
 				
				break;

			case LOAD_DATA_FINISH:  
				 
				if (mAdapter != null) {  
					// Appends the page after the rows already shown; without an adapter only the
					// loading footer is reset.
					mAdapter.lists.addAll(beans2);
					mAdapter.notifyDataSetChanged();  
				}  
				listview_quanbu.onLoadMoreComplete();  
				break;  

			case REFRESH_DATA_FINISH: 
				 
				if (mAdapter != null) {  
					// After a refresh the adapter shows only page 1's rows, and beans2 becomes its
					// list.
					mAdapter.lists = beans2;
					mAdapter.notifyDataSetChanged();  
				}  
				listview_quanbu.onRefreshComplete();  
				break; 				

			}
		}
	}; 

}
