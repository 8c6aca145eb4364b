/*
 * Shows a service detail page: the title, contact name and phone number come from the launching
 * intent, and a WebView with JavaScript enabled loads the intent's url. The button opens the phone
 * dialer with that number already entered. The title bar's back area simply finishes the activity.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PeopleServiceDetialActivity extends Activity {
	private String url;
	private String title;
	private String contacts;
	private String tel;
	private String address;
	// 适应界面WebView
	private WebView novice_web;

	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView tv_tel_address, tv_contacts;
	private Button bt_exchange_bt_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_service_detial);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		contacts = getIntent().getStringExtra("contacts");
		tel = getIntent().getStringExtra("tel");
		address = getIntent().getStringExtra("address");
		System.out.println("打印====>>>>>" + url);
		selectview();
		init();
	}

	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);

		novice_web = (WebView) findViewById(R.id.novice_web_guanyu);
		tv_tel_address =(TextView) findViewById(R.id.tv_tel_address);
		tv_contacts=(TextView) findViewById(R.id.tv_contacts);
		bt_exchange_bt_two = (Button) findViewById(R.id.bt_exchange_bt_two);
		rl_back.setVisibility(View.VISIBLE);
		rl_back.setOnClickListener(back);
		// Falls back to "返回" when the intent carries no title.
		if (title != null) {
			left_title_tv.setText(title);
		} else
			left_title_tv.setText("返回");
		tv_contacts.setText(contacts);
		tv_tel_address.setText(tel);
		bt_exchange_bt_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. The user still has
				// to place the call, so no call permission is involved.
				Intent phoneIntent = new Intent(
						Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
					 
				// NEW_TASK starts the dialer in its own task rather than on this activity's stack.
				phoneIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
			}
		});
	

	}

	public View.OnClickListener back = new View.OnClickListener() {
		// 返回
		@Override
		public void onClick(View v) {
			finish();

		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview, menu);
		return true;
	}

	/**
	 * The url comes from the launching intent. JavaScript stays enabled for every page that loads
	 * in this view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		// 启用JavaScript
		novice_web.getSettings().setJavaScriptEnabled(true);
		novice_web.loadUrl(url);
		novice_web.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Returning true after view.loadUrl keeps every link the user follows inside this WebView
	 * instead of handing it to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		};

	}

}
