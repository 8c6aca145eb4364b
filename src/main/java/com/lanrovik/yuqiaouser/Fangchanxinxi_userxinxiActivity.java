/*
 * Loads and lists the user's properties like FangchanxinxiActivity, but reads the city, district
 * and phone filters from values stored under Const keys through Util.getStrmessage. onCreate shows
 * a loading dialog, binds the grid, and posts to Const.select_room_detial. The response body
 * reaches the handler as a what=1 message and is parsed there into fangchan_bean entries that back
 * the adapter. A tap writes the chosen address and id into ConstantValues and closes the screen.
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
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.fangchan_Adapter;
import com.lanrovik.yuqiaouser.bean.fangchan_bean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fangchanxinxi_userxinxiActivity extends Activity {
	private NoScrollGridView fanchan_listview;//房产信息
	private RelativeLayout rl_back;// 返回键
	private  TextView left_title_tv;
	/**
	 * Replaced for each response; the item click handler looks up the tapped entry here by
	 * position.
	 */
	private  ArrayList<fangchan_bean> beans_one;
	private fangchan_Adapter   fang_adapter;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fangchanxinxi);
		// The dialog stays up until the handler finishes parsing or onFailure runs.
		HTTP.showloadlog(this, "正在获取房产信息...");
		selectview();
		addData();

	}

	
	/**
	 * 初始化id
	 */
	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		fanchan_listview= (NoScrollGridView) findViewById(R.id.select_city_listview);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("房产信息");
		rl_back.setOnClickListener(back);
		
		
		
		fanchan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				System.out.println("=============="+"执行状态"+"=============="+position);
				// The tapped entry gets flag true after the first entry is cleared, so tapping
				// position 0 still leaves it true.
				fangchan_bean exampleBean=beans_one.get(position);
				fangchan_bean exampleBean1=beans_one.get(0);
				exampleBean1.setTorF(false);
				exampleBean.setTorF(true);
				// The selection leaves this screen only through ConstantValues.chose_fang and
				// chose_fang_id; no result Intent is set.
				ConstantValues.chose_fang=beans_one.get(position).getAddress();
				ConstantValues.chose_fang_id=beans_one.get(position).getId();
				finish();
				fang_adapter.notifyDataSetChanged();
			}

		});
		
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fangchanxinxi, menu);
		return true;
	}

	
	public View.OnClickListener back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};


	/**
	 * 房产信息
	 */
	private void addData() {
		/**
		 * 请求所有房子的约束条件
		 */
		RequestParams params = new RequestParams();
		// The filters are stored values keyed by Const.CITY_ID, Const.DISTRICT_ID and
		// Const.USER_PHONE, not the ConstantValues fields.
		params.put("cityId", Util.getStrmessage(Const.CITY_ID, getApplicationContext()));
		params.put("districtId",Util.getStrmessage(Const.DISTRICT_ID, getApplicationContext()));
		params.put("phoneNum",  Util.getStrmessage(Const.USER_PHONE, getApplicationContext()));
		HTTP.post(Const.select_room_detial, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg = new Message();
							msg.obj = resultstr;
							msg.what = 1;
							// Parsing is deferred to the handler so the JSON work and adapter
							// changes happen on the handler's thread.
							handler.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the dialog closes without any message, and beans_one stays
						// unset.
						HTTP.didloadlog();
					}
				});

	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String resultstr;
			switch (msg.what) {
			case 1:
				// A fresh list is built on each response, so an earlier result is discarded.
				beans_one=new ArrayList<fangchan_bean>();
				resultstr = msg.obj.toString();
				System.out.println("======执行======" + resultstr);
				try {
					JSONObject jsonObject = new JSONObject(resultstr);
					// A response without a result key throws and ends in the catch, which closes
					// the dialog.
					if (jsonObject.getString("result").equals("success")) {
						
						HTTP.didloadlog();
						// The info value must be a JSON array text; anything else throws and is
						// caught below.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
								fangchan_bean newsInfo1 = new fangchan_bean();
								// 获取id
								
								newsInfo1.setId(newsInfoLeftObject.isNull("id") ? ""
										: newsInfoLeftObject.getString("id"));
								// 获取地址
								newsInfo1.setAddress(newsInfoLeftObject.isNull("address") ? ""
										: newsInfoLeftObject.getString("address"));
								newsInfo1.setTorF(false);
								beans_one.add(newsInfo1);
							}
							fang_adapter=new fangchan_Adapter(getApplicationContext(), beans_one);
							fanchan_listview.setAdapter(fang_adapter);
						}
						
					} else {
						HTTP.didloadlog();
						// On a non-success result the server's message is shown, and a missing
						// message key is caught like a parse error.
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Any JSON error still closes the loading dialog.
					e.printStackTrace();
					HTTP.didloadlog();
				}
				break;
		 default:
				break;
		   }
	   }
	  };
}
