/*
 * Shows the shops the current user has saved, fetched once when the screen is created. addData
 * posts the stored user id and a fixed type of "2" to Const.shoucang_wode. The network callback
 * decodes the body as UTF-8 and passes it to the handler on the main thread, with the caller's
 * type code in msg.what. The handler parses the JSON, stores the number of returned shops under
 * Const.DIANPU_NUM, posts a Loging_Event with code 30, and replaces the list's adapter with a new
 * one built from the parsed entries.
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

import com.lanrovik.yuqiaouser.adapter.shoucang_dianpu_Adapter;
import com.lanrovik.yuqiaouser.bean.shoucang_dianpu_bean;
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

public class ShoucangdianpuActivity extends Activity {
	private shoucang_dianpu_Adapter mAdapter;
	private ListView listview_dianpu;
	private List<shoucang_dianpu_bean> beans2;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * loadData sets this to 1 on a refresh and adds one on each load-more, but addData does not
	 * put it into the request.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucangdianpu);
		selectview();
		// Type code 1 marks the first load; this class's handler builds the list the same way
		// whatever code arrives.
		addData(1);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shoucangdianpu, menu);
		return true;
	}
	private void selectview(){
		listview_dianpu = (ListView)findViewById(R.id.livsview_shoucang_dianpu);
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
					// A fresh list is made on every message, so each response replaces the shown
					// shops instead of adding to them.
					beans2 = new ArrayList<shoucang_dianpu_bean>();
					String resultstr = msg.obj.toString();
					System.out.println(
							"打印=====邻里数据>>>>>>"+ resultstr);
						if (resultstr != null) {
							JSONObject jsonObject = new JSONObject(resultstr);
							// Any other result value shows the server's message field as a toast.
							// A missing result or message key throws, and the catch below only
							// prints the trace.
							if (jsonObject.getString("result").equals("success")){
								HTTP.didloadlog();
								JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
								if(jsonArray != null){
									// Stores the count as text (four entries store "4") before the
									// code-30 event is posted, so the value is already saved when
									// the event goes out.
									com.lanrovik.yuqiaouser.uitls.Util.saveStrmessage(Const.DIANPU_NUM, String.valueOf(jsonArray.length()), getApplicationContext());
	                				EventBus.getDefault().post(new Loging_Event(30));
									for(int j=0;j<jsonArray.length();j++){
										JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
										shoucang_dianpu_bean newsInfo1 = new shoucang_dianpu_bean();
										// isNull is true for absent keys as well as JSON null, so
										// each of these five fields gets an empty string rather
										// than null.
										newsInfo1.setShopId(newsInfoLeftObject.isNull("shopId") ? "" : newsInfoLeftObject.getString("shopId"));
										newsInfo1.setShopName(newsInfoLeftObject.isNull("shopName") ? "" : newsInfoLeftObject.getString("shopName"));
										newsInfo1.setShopPhoto(newsInfoLeftObject.isNull("shopPhoto") ? "" : newsInfoLeftObject.getString("shopPhoto"));
										newsInfo1.setShopBussiness(newsInfoLeftObject.isNull("shopBussiness") ? "" : newsInfoLeftObject.getString("shopBussiness"));
										newsInfo1.setShopGoodsCount(newsInfoLeftObject.isNull("shopGoodsCount") ? "" : newsInfoLeftObject.getString("shopGoodsCount"));
										beans2.add(newsInfo1);
									}	
									// A new adapter is set on every successful response, replacing
									// whatever list was shown before.
									mAdapter = new shoucang_dianpu_Adapter(ShoucangdianpuActivity.this, beans2);
									listview_dianpu.setAdapter(mAdapter);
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
			}
		};
		private void addData(final int type) {
			RequestParams params = new RequestParams();
			params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, getApplicationContext()));
			params.put("type", "2");
			HTTP.post(Const.shoucang_wode, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String resultstr = new String(arg2, "UTF-8");
						Log.e("result", resultstr);
						Message msg = new Message();
						msg.obj = resultstr;
						// msg.what carries the caller's type code, but the handler in this class
						// does not branch on it.
						msg.what = type;
						handler.sendMessage(msg);
					} catch (UnsupportedEncodingException e) {e.printStackTrace();}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// On failure only HTTP.didloadlog runs and no message reaches the handler, so
					// the list keeps whatever it showed.
					HTTP.didloadlog();
				}
			});
		}
}
