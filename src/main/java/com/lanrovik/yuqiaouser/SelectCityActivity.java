/*
 * Lets the user pick a city. onCreate shows a loading dialog and posts to Const.yikaitong_city.
 * The reply string is passed through a Message with what 1 to the handler, which parses it into
 * yikaicity_bean entries and sets the grid adapter. Tapping a city stores its name and id in
 * ConstantValues, saves the id under Const.DISTRICT_ID, resets the chosen shop prompt and finishes
 * the activity.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.yikaitongcity_Adapter;
import com.lanrovik.yuqiaouser.bean.yikaicity_bean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择所在城市
 * 
 */
public class SelectCityActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private NoScrollGridView lv_select_city;
	private yikaitongcity_Adapter yikai_adapter;
	private List<yikaicity_bean> beans_one;
	// 异步任务的接口返回的并解析
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Parses the reply on the thread the handler was created on. Messages other than what 1
		// are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new list is built for each message, replacing any earlier one, and the click
				// listener reads it by position.
				beans_one = new ArrayList<yikaicity_bean>();
				String resultstr = msg.obj.toString();
				System.out.println("======执行======" + resultstr);
				try {
					JSONObject jsonObject = new JSONObject(resultstr);
					// On "success" the "info" value is parsed as an array. Otherwise the server's
					// "message" text is shown. didloadlog runs on every path here, including the
					// catch, so the loading dialog is closed.
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("info"));
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray
										.getJSONObject(j);
								yikaicity_bean newsInfo = new yikaicity_bean();
								// A missing or null id or name becomes "", so each entry has
								// non-null strings.
								newsInfo.setId(newsInfoLeftObject
										.isNull("id") ? "" : newsInfoLeftObject
										.getString("id"));
								newsInfo.setName(newsInfoLeftObject
										.isNull("name") ? ""
										: newsInfoLeftObject.getString("name"));
								// Every city starts unselected; a tap sets the flag on the chosen
								// entry.
								newsInfo.setTorF(false);
								beans_one.add(newsInfo);
							}
							yikai_adapter = new yikaitongcity_Adapter(
									getApplicationContext(), beans_one);
							lv_select_city.setAdapter(yikai_adapter);
						}

					} else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					HTTP.didloadlog();
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_select_city);
		// The dialog opened here is closed by didloadlog in the handler or in onFailure.
		HTTP.showloadlog(this, "正在获取城市列表...");
		init();
		initData();
		setListener();
		addData();
	}

	/** 初始化数据 */
	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("注册");

	}

	/** 初始化视图 */
	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		lv_select_city = (NoScrollGridView) findViewById(R.id.lv_select_city);
		lv_select_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("==============执行状态=============="
						+ position);

				// position indexes beans_one, which the grid's adapter was built from, so the
				// tapped cell and the entry match.
				yikaicity_bean bean = beans_one.get(position);
				// Clears the flag on the first entry, then sets it on the tapped one.
				beans_one.get(0).setTorF(false);
				bean.setTorF(true);
				ConstantValues.chose_city = beans_one.get(position).getName();// 选择
																				// 城市名字
				ConstantValues.chose_city_id = beans_one.get(position).getId();// 选择城市的id
				// The saved id is what SearchShoppingActivity later reads as districtId.
				Util.saveStrmessage(Const.DISTRICT_ID,
						beans_one.get(position).getId(),
						SelectCityActivity.this);
				// Picking a city resets the chosen-shop text to its prompt.
				ConstantValues.chose_shop = "请选择所在小区";
				finish();
				yikai_adapter.notifyDataSetChanged();

			}
		});

	}

	/** 监听 */
	private void setListener() {
		rl_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back: // 返回
			this.onBackPressed();
			break;

		}

	}

	// 异步获取数据
	private void addData() {
		RequestParams params = new RequestParams();
		HTTP.post(Const.yikaitong_city, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String resultstr = new String(arg2, "UTF-8");
							Log.e("result", resultstr);
							Message msg = new Message();
							msg.obj = resultstr;
							// what 1 is the only case the handler acts on.
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						HTTP.didloadlog();
					}
				});
	}
}
