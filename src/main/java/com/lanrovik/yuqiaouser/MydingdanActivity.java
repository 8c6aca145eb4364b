package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * 
* @ClassName: MydingdanActivity 
* @Description: 订单页面
*
 */
public class MydingdanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows only the static order layout and loads no data.
		setContentView(R.layout.activity_mydingdan);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mydingdan, menu);
		// Returning true makes the inflated mydingdan menu visible.
		return true;
	}

}
