package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加（Adress "true"）或修改（Adress "false"，带 Adress_id 等原值）收货地址；保存成功后发 Loging_Event(5) 让地址列表刷新
 */
public class AdressfabuActivity extends Activity {

	private EditText editText_shouhuo_name, editText_shouhuo_phone, editText_shouhuo_adress;
	private Spinner Spinner_shouhuo_time;// 收货时间，位置即 shipType：0 不限，1 周六日/节假日，2 周一至周五
	private TextView textView_shenshi;// 省市
	private String isAdd;
	private String adress_id;
	private String province = "", city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adressfabu);
		isAdd = getIntent().getStringExtra("Adress");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		editText_shouhuo_name = (EditText) findViewById(R.id.editText_shouhuo_name);
		editText_shouhuo_phone = (EditText) findViewById(R.id.editText_shouhuo_phone);
		editText_shouhuo_adress = (EditText) findViewById(R.id.editText_shouhuo_adress);
		Spinner_shouhuo_time = (Spinner) findViewById(R.id.Spinner_shouhuo_time);
		textView_shenshi = (TextView) findViewById(R.id.textView_shenshi);
		Button button_baocun_adress = (Button) findViewById(R.id.button_baocun_adress);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.shouhuo_shijian,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner_shouhuo_time.setAdapter(adapter);

		rl_back.setVisibility(View.VISIBLE);
		if ("true".equals(isAdd)) {
			left_title_tv.setText("添加地址");
		} else {
			left_title_tv.setText("修改地址");
			adress_id = getIntent().getStringExtra("Adress_id");
			editText_shouhuo_name.setText(getIntent().getStringExtra("Adress_name"));
			editText_shouhuo_phone.setText(getIntent().getStringExtra("Adress_phone"));
			editText_shouhuo_adress.setText(getIntent().getStringExtra("Adress_xiangxi"));
			province = getIntent().getStringExtra("Adress_shen");
			city = getIntent().getStringExtra("Adress_city");
			textView_shenshi.setText(province + " " + city);
			String time = getIntent().getStringExtra("Adress_time");
			if ("1".equals(time) || "2".equals(time)) {
				Spinner_shouhuo_time.setSelection(Integer.parseInt(time));
			}
		}
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.relout_shouhuo_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choseCity();
			}
		});
		button_baocun_adress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baocun();
			}
		});
	}

	/**
	 * 填写省份、城市
	 */
	private void choseCity() {
		final EditText et_province = new EditText(this);
		final EditText et_city = new EditText(this);
		et_province.setHint("省份，如 江苏省");
		et_city.setHint("城市，如 南京市");
		et_province.setText(province);
		et_city.setText(city);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(et_province);
		layout.addView(et_city);
		new AlertDialog.Builder(this).setTitle("所在省市").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						province = et_province.getText().toString().trim();
						city = et_city.getText().toString().trim();
						textView_shenshi.setText(province + " " + city);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 添加发 User/AddressPublish.aspx，修改发 User/AddressEdit.aspx 并带地址 id
	 */
	private void baocun() {
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, this));
		params.put("name", editText_shouhuo_name.getText().toString().trim());
		params.put("phone", editText_shouhuo_phone.getText().toString().trim());
		params.put("province", province);
		params.put("city", city);
		params.put("detailAddress", editText_shouhuo_adress.getText().toString().trim());
		params.put("shipType", Spinner_shouhuo_time.getSelectedItemPosition() + "");
		String url = Const.adress_tianjia;
		if (!"true".equals(isAdd)) {
			params.put("id", adress_id);
			url = Const.adress_xiugai;
		}
		HTTP.showdialog(this, "正在保存");
		HTTP.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HTTP.diddialog();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody, "UTF-8"));
					Toast.makeText(AdressfabuActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					if (jsonObject.getString("result").equals("success")) {
						EventBus.getDefault().post(new Loging_Event(5));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.diddialog();
				Toast.makeText(AdressfabuActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
