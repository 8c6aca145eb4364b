/*
 * Shows the current user's replies ("我的回帖") in a non-scrolling list. onCreate sets up the title
 * bar and then calls addData once, which posts the stored user id. The decoded response goes to
 * handler, which parses the "info" array into linli_wode_huitie beans and installs a fresh
 * adapter. There is no refresh or paging, so the list only changes when the activity is created
 * again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.adapter.linliall_myhuitie_Adapter;
import com.lanrovik.yuqiaouser.bean.linli_wode_huitie;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollListview;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinlihuitieActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private linliall_myhuitie_Adapter myhuitie_adapter;
	private NoScrollListview listview_huitie;
	/**
	 * Replaced with a new list on every response and handed to the adapter built from it.
	 */
	private List<linli_wode_huitie> beans2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linlihuitie);
		selectview();
		addData();
	}

	private void selectview() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv=(TextView) findViewById(R.id.left_title_tv);
		listview_huitie=(NoScrollListview) findViewById(R.id.listView_huitie_NoScrollListview);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("我的回帖");
		rl_back.setOnClickListener(back);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.linlihuitie, menu);
		return true;
	}
	public View.OnClickListener back= new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		// Runs for every message whatever its what code, though the only sender uses 1.
		public void handleMessage(Message msg){
			String huitie=msg.obj.toString();
			JSONObject jsonObject;
			try {
				if (huitie!=null) {
					// Reset before parsing, so an earlier list is never mixed with new rows.
					beans2=new ArrayList<linli_wode_huitie>();
					jsonObject = new JSONObject(huitie);
					if (jsonObject.getString("result").equals("success")) {
						// "info" is read as a string and parsed again. getString turns an array
						// value into its JSON text, so this works whether the server sends an
						// array or a string holding one.
						JSONArray jsonArray=new JSONArray(jsonObject.getString("info"));
						if (jsonArray!=null) {
							JSONObject newsInfoLeftObject = null;
							for (int i = 0; i < jsonArray.length(); i++) {
								newsInfoLeftObject = jsonArray.getJSONObject(i);
								linli_wode_huitie newsInfo1 = new linli_wode_huitie();
								// isNull is true for a missing key and for JSON null, so both
								// become "". For example, {"id":5} gives id "5" and every other
								// field "".
								newsInfo1.setId(newsInfoLeftObject.isNull("id") ? "" : newsInfoLeftObject.getString("id"));
								newsInfo1.setPublishUserId(newsInfoLeftObject.isNull("publishUserId") ? "" : newsInfoLeftObject.getString("publishUserId"));
								newsInfo1.setReplyDate(newsInfoLeftObject.isNull("replyDate") ? "" : newsInfoLeftObject.getString("replyDate"));
								newsInfo1.setTitle(newsInfoLeftObject.isNull("title") ? "" : newsInfoLeftObject.getString("title"));
								newsInfo1.setUserId(newsInfoLeftObject.isNull("userId") ? "" : newsInfoLeftObject.getString("userId"));
								newsInfo1.setContent(newsInfoLeftObject.isNull("content") ? "" : newsInfoLeftObject.getString("content"));
								newsInfo1.setUserName(newsInfoLeftObject.isNull("userName") ? "" : newsInfoLeftObject.getString("userName"));
								beans2.add(newsInfo1);
							}
							// A new adapter on each response replaces the whole list; an empty
							// "info" array shows an empty list.
							myhuitie_adapter=new linliall_myhuitie_Adapter(LinlihuitieActivity.this, beans2);
							listview_huitie.setAdapter(myhuitie_adapter);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * 获取我的回帖
	 */
	private void addData() {
		RequestParams params=new RequestParams();
		// The key here is "userID" with a capital D, unlike "userId" in the reply screen's
		// request.
		params.put("userID", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		HTTP.post(Const.linli_myhuitie, params, new AsyncHttpResponseHandler() {
			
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
				HTTP.didloadlog();
			}
		});
	}
}
