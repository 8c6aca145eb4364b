/*
 * Fetches the communities of the city held in ConstantValues.chose_city_id, lists them, and on a
 * tap records the chosen community and closes. The network callback hands the raw response text to
 * a Handler as message what 1, where it is parsed and bound to the list. The loading dialog opened
 * in onCreate is closed either there or in onFailure. The tap handler writes the chosen name and
 * id into shared static fields and into saved storage.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.SelectCityAdapter;
import com.lanrovik.yuqiaouser.bean.SelectVillageBean;
import com.lanrovik.yuqiaouser.bean.VillageResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择所在小区：列出所选城市（ConstantValues.chose_city_id）的小区，选中后写入
 * ConstantValues.chose_shop / chose_shop_id 并关闭，调用方在 onResume 中读取
 */
public class SelectVillageActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private ListView lv_contact;
	private TextView tv_no_data;
	private SelectCityAdapter adapter;
	/**
	 * Set only after a successful response; item clicks index into it by position.
	 */
	private List<SelectVillageBean> beans;
	// 异步任务的接口返回的并解析
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The Handler is created during activity construction on the main thread, so adapter and
		// list calls made here run on the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String resultstr = msg.obj.toString();
				System.out.println("======执行======" + resultstr);
				// Closed before parsing, so the dialog also goes away when parsing fails.
				HTTP.didloadlog();
				try {
					VillageResultBean bean = GsonUtils.json2Bean(resultstr, VillageResultBean.class);
					if ("success".equals(bean.result) && bean.info != null) {
						beans = bean.info;
						adapter = new SelectCityAdapter(getApplicationContext(), beans);
						lv_contact.setAdapter(adapter);
						// The empty view appears when the server reports success with an empty
						// info list.
						lv_contact.setEmptyView(tv_no_data);
					} else {
						// When the result is not "success" or info is missing, the server message
						// is shown and the list gets no adapter.
						Toast.makeText(getApplicationContext(), bean.message, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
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
		setContentView(R.layout.activity_select_village);
		HTTP.showloadlog(this, "正在获取小区列表...");
		// init must run before initData and setListener because both use the views it looks up;
		// addData comes last, so the list exists when the response arrives.
		init();
		initData();
		setListener();
		addData();
	}

	/** 初始化数据 */
	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("选择小区");
	}

	/** 初始化视图 */
	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		lv_contact = (ListView) findViewById(R.id.lv_contact);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectVillageBean bean = beans.get(position);
				bean.setTorF(true);
				ConstantValues.chose_shop = bean.getName();// 选择小区名字
				ConstantValues.chose_shop_id = bean.getId();// 选择小区的id
				// 选城市时暂存的是城市id，选定小区后改为小区id（游客按小区浏览）
				Util.saveStrmessage(Const.DISTRICT_ID, bean.getId(), SelectVillageActivity.this);
				adapter.notifyDataSetChanged();
				finish();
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
			// Behaves the same as the device back key.
			this.onBackPressed();
			break;
		}
	}

	// 异步获取所选城市的小区
	private void addData() {
		RequestParams params = new RequestParams();
		params.put("cityId", ConstantValues.chose_city_id);
		HTTP.post(Const.yikaitong_xiaoqu, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String resultstr = new String(arg2, "UTF-8");
							// Logs the full response at error level before handing it to the
							// Handler.
							Log.e("result", resultstr);
							Message msg = new Message();
							msg.obj = resultstr;
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Only closes the dialog; no message is shown and the list stays empty.
						HTTP.didloadlog();
					}
				});
	}
}
