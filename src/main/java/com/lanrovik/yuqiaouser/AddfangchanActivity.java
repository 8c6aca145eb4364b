package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加房产：在个人信息所存的城市、小区中选一套房产（Fangchanxinxi_userxinxiActivity，经
 * ConstantValues.chose_fang / chose_fang_id 返回），保存后通知个人信息页重新加载
 */
public class AddfangchanActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView yonghu_name, yonghu_shouji;
	private TextView chose_city, chose_xiaoqu;
	private RelativeLayout rl_fangchan;// 详细地址选择
	private TextView fangchan_adress;
	private Button baocun_fangchan;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String resultstr = msg.obj.toString();
				System.out.println("打印======>>>>>>>>>" + resultstr);
				try {
					JSONObject jsonObject = new JSONObject(resultstr);
					HTTP.didloadlog();
					if (jsonObject.getString("result").equals("success")) {
						Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_LONG).show();
						// 个人信息页收到 105 后重新获取房产列表
						EventBus.getDefault().post(new Loging_Event(105));
						finish();
					} else {
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfangchan);
		// 之前（如注册时）选过的房产不带入
		ConstantValues.chose_fang = "请选择详细地址信息";
		ConstantValues.chose_fang_id = "";
		init();
		initData();
		setListener();
	}

	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		yonghu_name = (TextView) findViewById(R.id.textView_yonghu_name);
		yonghu_shouji = (TextView) findViewById(R.id.textView_yonghu_shouji);
		chose_city = (TextView) findViewById(R.id.textView_chosecity);
		chose_xiaoqu = (TextView) findViewById(R.id.textView_chosexiaoqu);
		rl_fangchan = (RelativeLayout) findViewById(R.id.relativeLayout5);
		fangchan_adress = (TextView) findViewById(R.id.textView_fangchan_xiangxi_adress);
		baocun_fangchan = (Button) findViewById(R.id.button_baocun_fanchan_xinxi);
	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("添加房产");
		yonghu_name.setText(Util.getStrmessage(Const.USER_NAME, getApplicationContext()));
		yonghu_shouji.setText(Util.getStrmessage(Const.USER_PHONE, getApplicationContext()));
		// 个人信息页存下的城市、小区，也是选房页查询所用的城市、小区
		chose_city.setText(Util.getStrmessage(Const.CITY, getApplicationContext()));
		chose_xiaoqu.setText(Util.getStrmessage(Const.XIAOQU, getApplicationContext()));
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		rl_fangchan.setOnClickListener(this);
		baocun_fangchan.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		fangchan_adress.setText(ConstantValues.chose_fang);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.relativeLayout5:
			// 选择详细地址
			Intent intent = new Intent(getApplicationContext(), Fangchanxinxi_userxinxiActivity.class);
			startActivity(intent);
			break;
		case R.id.button_baocun_fanchan_xinxi:
			if (ConstantValues.chose_fang.equals("请选择详细地址信息")) {
				Toast.makeText(getApplicationContext(), "请选择所在小区的详细地址信息", Toast.LENGTH_LONG).show();
			} else {
				HTTP.showloadlog(this, "正在添加房产...");
				addData();
			}
			break;
		}
	}

	// 把选中的房产加到用户名下
	private void addData() {
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("houseId", ConstantValues.chose_fang_id);
		// "1" 为添加，"0" 为删除
		params.put("addOrDelete", "1");
		HTTP.post(Const.xiugai_userxinxi, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.didloadlog();
			}
		});
	}
}
