/*
 * Shows one message in full. onCreate reads the time, title and content strings from the starting
 * intent's extras. selectview wires the title bar's back area to finish the activity, then puts
 * the three strings into the detail text views.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyxiaoxixiangqingActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv,title_tv;
	private TextView xiaoxi_time,xiaoxi_title,xiaoxi_content;
	private String title,data,content;
	public View.OnClickListener back = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MyxiaoxixiangqingActivity.this.finish();
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myxiaoxixiangqing);
		// The extras are read before selectview, which displays them; an extra that is absent
		// gives null here.
		data = getIntent().getStringExtra("time");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		selectview();
	}

	private void selectview() {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		left_title_tv = (TextView)findViewById(R.id.left_title_tv);
		title_tv = (TextView)findViewById(R.id.title_tv);
		xiaoxi_time = (TextView)findViewById(R.id.textView_xiaoxi_xiangqing_time);
		xiaoxi_title = (TextView)findViewById(R.id.textView_xiaoxi_xiangqing_title);
		xiaoxi_content = (TextView)findViewById(R.id.textView_xiaoxi_xiangqing_content);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("");
		title_tv.setText("消息详情");
		rl_back.setOnClickListener(back);
		// Each string goes to its own view: time, then title, then content.
		xiaoxi_time.setText(data);
		xiaoxi_title.setText(title);
		xiaoxi_content.setText(content);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myxiaoxixiangqing, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
