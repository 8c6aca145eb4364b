/*
 * Loads and lists the fare entries for the user's saved houses. onCreate registers with EventBus,
 * binds the views, sets the title and back button, then fetches once. A Loging_Event whose
 * getMwidget() is 2000 fetches again. getData shows a loading dialog and posts the saved house IDs
 * to Const.fare_list. A success reply with result "success" and non-null info gets a fresh
 * FareMangerAdapter on lv_fare. The registration in onCreate is paired with the unregister in
 * onDestroy.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.FareMangerAdapter;
import com.lanrovik.yuqiaouser.bean.FareResultBean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import org.apache.http.Header;

public class FareMangerActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private ListView lv_fare;
	private FareMangerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare_manger);
		// Registering before the first getData lets a reload event be handled while the first
		// fetch is still running.
		EventBus.getDefault().register(this);
		init();
		initData();
		setListener();
		getData();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread, so it may start the dialog and request directly;
	 * only code 2000 reloads and every other code is ignored.
	 */
	public void onEventMainThread(Loging_Event event) {
		switch (event.getMwidget()) {
		case 2000:
			getData();
			break;
		default:
			break;
		}
	}

	private void getData() {
		HTTPS.showdialog(this, "正在加载中");
		// The regex ",$" strips one trailing comma only, e.g. "12,15," becomes "12,15" while
		// "12,15" is sent unchanged.
		RequestParams params = new RequestParams();
		// 去掉保存的房屋ID串末尾的分隔符
		params.put("houseId",
				Util.getStrmessage(Const.HOUSE_IDS, this).replaceAll(",$", ""));
		HTTPS.post(Const.fare_list, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					// The dialog is closed before decoding, so it goes away even when decoding or
					// parsing throws.
					HTTPS.diddialog();
					String result2 = new String(responseBody, "UTF-8");
					try {
						Log.i("bean.info", result2);
						if (result2 != null) {
							FareResultBean bean = GsonUtils.json2Bean(result2,
									FareResultBean.class);
							// A non-success result or null info leaves the previous adapter, if
							// any, on screen and shows no message.
							if ("success".equals(bean.result)&&bean.info!=null) {
								adapter=new FareMangerAdapter(FareMangerActivity.this, bean.info);
								lv_fare.setAdapter(adapter);
							}
						}

						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				// Network or HTTP errors close the dialog and show a toast; the current list is
				// left as it was.
				HTTPS.diddialog();
				Toast.makeText(FareMangerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("缴费管理");
	}

	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		lv_fare = (ListView) findViewById(R.id.lv_fare);
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
