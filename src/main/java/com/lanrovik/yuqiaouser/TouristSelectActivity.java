/*
 * Lets a visitor without an account pick a city and a residential district before entering the
 * main screen. On every resume, the two labels are refilled from static ConstantValues fields, so
 * any change made to those fields while another screen was on top shows on return. The login
 * button proceeds only once both fields differ from their prompt texts. It then saves the district
 * label under Const.DISTRICT_NAME, opens MainActivity and finishes this screen, so back does not
 * return here.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;

/**
 * 
 * 游客选择
 *
 */
public class TouristSelectActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rl_back;
	private TextView  left_title_tv;
	private RelativeLayout rl_village;
	private RelativeLayout rl_city;
	private TextView chose_city;
	private TextView chose_qu;
	private Button bt_login;
	private TextView title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_select);
		init();
		initData();
		setListener();
	}
	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("");
		title_tv.setText("游客");
	}
	@Override
	protected void onResume() {
		// These fields are read on each resume rather than only in onCreate, so changes made while
		// SelectCityActivity or SelectVillageActivity was in front appear here.
		chose_city.setText(ConstantValues.chose_city);
		chose_qu.setText(ConstantValues.chose_shop);
		 super.onResume();
	}
	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		rl_village = (RelativeLayout) findViewById(R.id.rl_village);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		chose_city = (TextView) findViewById(R.id.chose_suozai_city);
		chose_qu = (TextView) findViewById(R.id.chose_suozai_xiaoqu);
		bt_login = (Button) findViewById(R.id.bt_login);
		title_tv = (TextView) findViewById(R.id.title_tv);
	}
	
	private void setListener() {
		rl_back.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		rl_village.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.rl_city:
			Intent intent = new Intent(this,SelectCityActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_village:
			Intent intent1 = new Intent(this,SelectVillageActivity.class);
			startActivity(intent1);
			break;
		case R.id.bt_login:
			// An unmade choice is detected by its label still equalling the prompt text. The city
			// is checked first, so with neither chosen only the city toast shows.
			if(ConstantValues.chose_city.equals("请选择所在城市")){
				Toast.makeText(getApplicationContext(), "请先选择所在的城市", Toast.LENGTH_LONG).show();
			}else if(ConstantValues.chose_shop.equals("请选择所在小区")){
				Toast.makeText(getApplicationContext(), "请选择所在小区", Toast.LENGTH_LONG).show();
			}else{
				// Saves the label text, which onResume copied from ConstantValues.chose_shop.
				com.lanrovik.yuqiaouser.uitls.Util.saveStrmessage(Const.DISTRICT_NAME, chose_qu.getText().toString(), this);
				Intent intent2 =new Intent(this,MainActivity.class);
				startActivity(intent2);
				finish();
			}
			break;
		default:
			break;
		}
		
	}
}
