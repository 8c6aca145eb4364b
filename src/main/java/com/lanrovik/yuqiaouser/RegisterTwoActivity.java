/*
 * Middle registration step that collects the house and the role. Tapping the room row opens
 * FangchanxinxiActivity, and its choice is read back from the static ConstantValues.chose_fang and
 * chose_fang_id whenever this screen resumes. The role comes from a spinner filled from
 * R.array.plantes. Next saves both under Const.fangchan_id and Const.family for
 * RegisterThreeActivity, then opens it. The screen finishes itself when a Loging_Event with value
 * 1 arrives after a successful login.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.SelectRoleAdapter;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;

public class RegisterTwoActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;

	private RelativeLayout rl_room_select;// 楼层选择
	private RelativeLayout rl_role_select;// 角色选择
	private ListView lv_shopping_detail_history_lv;
	private LinearLayout ll_shopping_detail_history_ll;
	private Button bt_next;
	private TextView fanchan_xinxi;
	private Spinner spinner_one;
	private PopupWindow pop1;
	private SelectRoleAdapter adapter;
	private String url;
	private View view;
	/**
	 * Text of the spinner item last selected; it stays null until the listener fires.
	 */
	private String role;
	private ArrayAdapter adapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		// Lets the login step close this screen; the matching unregister in onDestroy stops the
		// bus from holding a destroyed activity.
		EventBus.getDefault().register(this);
		init();
		initData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);// 解绑
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread; only value 1, which RegisterThreeActivity posts
	 * after login, closes this screen.
	 */
	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 1) {
			finish();
		}
	};

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("注册");
	}

	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		rl_room_select = (RelativeLayout) findViewById(R.id.rl_room_select);
		rl_role_select = (RelativeLayout) findViewById(R.id.rl_role_select);
		bt_next = (Button) findViewById(R.id.bt_next);
		fanchan_xinxi = (TextView) findViewById(R.id.chose_fangchan_xinxi);
		spinner_one = (Spinner) findViewById(R.id.Spinner_one);
		adapter2 = ArrayAdapter.createFromResource(
				RegisterTwoActivity.this, R.array.plantes,
				android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_one.setAdapter(adapter2);
		spinner_one.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
		spinner_one.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		rl_room_select.setOnClickListener(this);
		rl_role_select.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the selected position, so the role is the string at that position in the
			// array adapter.
			role = (String) adapter2.getItem(arg2);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume so the label shows what FangchanxinxiActivity stored when the user
		// comes back from it.
		fanchan_xinxi.setText(ConstantValues.chose_fang);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.bt_next:
			// This placeholder text means no address has been chosen yet; any other text counts as
			// a choice, and its id is saved along with the role.
			if (ConstantValues.chose_fang.equals("请选择详细地址信息")) {
				Toast.makeText(getApplicationContext(), "请选择所在小区的详细地址信息",
						Toast.LENGTH_LONG).show();
			} else {
				Util.saveStrmessage(Const.fangchan_id, ConstantValues.chose_fang_id,
						getApplicationContext());
				// Clicks on rl_role_select reach onClick but match no case, so the role only ever
				// comes from the spinner.
				Util.saveStrmessage(Const.family, role, getApplicationContext());
				Intent intent = new Intent(RegisterTwoActivity.this,
						RegisterThreeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_room_select:
			// 楼层选择
			Intent intent = new Intent(getApplicationContext(),
					FangchanxinxiActivity.class);
			startActivity(intent);
			break;
		}
	}

}
