/*
 * Shows a menu of vehicle service icons. iv_clear_car_iv and iv_repair_iv each open
 * NearShoppingActivity with a shop typeId, and the other two icons only show a short toast. The
 * back area behaves like the system back key.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CarInfomationActivity extends Activity implements OnClickListener{
	private ImageView iv_clear_car_iv;
	private ImageView iv_breaks_iv;
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private ImageView iv_repair_iv;
	private ImageView iv_safe_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_car_infomation);
		init();
		setlistenr();
	}
	/**
	 * Must run after init, since it dereferences the views that init looks up; called the other
	 * way round it would hit null fields.
	 */
	private void setlistenr() {
		iv_breaks_iv.setOnClickListener(this);
		iv_clear_car_iv.setOnClickListener(this);
		iv_repair_iv.setOnClickListener(this);
		iv_safe_iv.setOnClickListener(this);
		rl_back.setOnClickListener(this);		
	}
	private void init() {
		iv_clear_car_iv = (ImageView) findViewById(R.id.iv_clear_car_iv);
		iv_breaks_iv = (ImageView) findViewById(R.id.iv_breaks_iv);
		iv_repair_iv = (ImageView) findViewById(R.id.iv_repair_iv);
		iv_safe_iv = (ImageView) findViewById(R.id.iv_safe_iv);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("车辆信息");
	}
	@Override
	public void onClick(View arg0) {
		// One listener serves all five clickable views, and the branch is chosen by view id. Ids
		// not listed here fall through to default and do nothing.
		switch (arg0.getId()) {
		case R.id.iv_clear_car_iv:
			Intent intent = new Intent(CarInfomationActivity.this,NearShoppingActivity.class);
//			店铺类型 typeId 15
			intent.putExtra("typeId", "15");
			startActivity(intent);
			break;
		case R.id.iv_breaks_iv:
			Toast.makeText(CarInfomationActivity.this, "此功能待开发，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_repair_iv:
//			店铺类型 typeId 16
			Intent intent2 = new Intent(CarInfomationActivity.this,NearShoppingActivity.class);
			intent2.putExtra("typeId", "16");
			startActivity(intent2);
			break;
		case R.id.iv_safe_iv:
			Toast.makeText(CarInfomationActivity.this, "此功能待开发，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_back:
			// Goes through onBackPressed, which for a plain Activity finishes it.
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
