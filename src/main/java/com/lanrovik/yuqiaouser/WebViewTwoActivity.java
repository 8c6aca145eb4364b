/*
 * Loads the page given by the "url" extra in a WebView with JavaScript on, keeping link navigation
 * inside the same view; the back bar closes the screen.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 显示 extra "url" 所给的网页（首页轮播图的链接）
 */
public class WebViewTwoActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private WebView novice_web;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_two);
		// Read before init runs, because init loads it.
		url = getIntent().getStringExtra("url");
		selectview();
		init();
	}

	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		novice_web = (WebView) findViewById(R.id.novice_web_guanyu);
		rl_back.setVisibility(View.VISIBLE);
		rl_back.setOnClickListener(back);
		left_title_tv.setText("详情");
	}

	public OnClickListener back = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		novice_web.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接也在本页打开
		novice_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		novice_web.loadUrl(url);
	}
}
