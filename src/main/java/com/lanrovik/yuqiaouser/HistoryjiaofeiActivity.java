/*
 * Shows four fee categories and opens HistoryxiangqingActivity for the one tapped. selectview
 * binds the views, shows the back button and title, and attaches one listener per row. Each row
 * listener starts the detail screen with the "history" extra set to that category's name, the only
 * data passed along. The back button finishes this screen, and an options menu is inflated from
 * R.menu.historyjiaofei.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HistoryjiaofeiActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private RelativeLayout history_one;
	private RelativeLayout history_two;
	private RelativeLayout history_there;
	private RelativeLayout history_four;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyjiaofei);
		// The listeners attached inside selectview are field initializers, already built before
		// onCreate runs, so they are non-null when attached.
		selectview();
	}

	private void selectview() {
		
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		history_one=(RelativeLayout) findViewById(R.id.wuye_fuwu_money);
		history_two=(RelativeLayout) findViewById(R.id.water_money);
		history_there=(RelativeLayout) findViewById(R.id.dian_money);
		history_four=(RelativeLayout) findViewById(R.id.ranqi_money);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("缴费历史");
		
		rl_back.setOnClickListener(back);
		history_one.setOnClickListener(one);
		history_two.setOnClickListener(two);
		history_there.setOnClickListener(there);
		history_four.setOnClickListener(four);
	}
	
	/**
	 * Finishing directly closes this screen the same way the system back key would, returning to
	 * whatever started it.
	 */
	public View.OnClickListener back = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			HistoryjiaofeiActivity.this.finish();
			
		}
	};
	public View.OnClickListener one = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The Intent targets the detail screen through the application context, but it is
			// started from this Activity, so the new screen joins this task.
			Intent i=new Intent(getApplicationContext(), HistoryxiangqingActivity.class);
			// The four category listeners differ only in this extra: property service fee here,
			// then water, electricity and gas fees in the three below.
			i.putExtra("history", "物业公共服务费");
			startActivity(i);
			
		}
	};
	public View.OnClickListener two = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i=new Intent(getApplicationContext(), HistoryxiangqingActivity.class);
			i.putExtra("history", "水费");
			startActivity(i);
			
		}
	};
	public View.OnClickListener there = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i=new Intent(getApplicationContext(), HistoryxiangqingActivity.class);
			i.putExtra("history", "电费");
			startActivity(i);
			
		}
	};
	public View.OnClickListener four = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i=new Intent(getApplicationContext(), HistoryxiangqingActivity.class);
			i.putExtra("history", "燃气费");
			startActivity(i);
			
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.historyjiaofei, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
