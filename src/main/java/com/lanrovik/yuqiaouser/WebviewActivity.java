/*
 * Displays one of four server pages in a WebView, chosen by the "webpd" string extra. Each value
 * from "1" to "4" sets a fixed title and loads Const.url plus a matching path. JavaScript is
 * enabled and tapped links stay in the same WebView, while the back row just finishes the
 * activity.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.uitls.Const;

public class WebviewActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private WebView novice_web;
	private String web_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywebview);
		// Read before selectview and init, which both branch on it. A value outside "1" to "4"
		// leaves the title as laid out and loads no page.
		web_str=getIntent().getStringExtra("webpd");
		System.out.println("打印====>>>>>"+web_str);;
		selectview();
		init();
	}

	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		novice_web = (WebView) findViewById(R.id.novice_web_guanyu);
		rl_back.setVisibility(View.VISIBLE);
		rl_back.setOnClickListener(back);
		if (web_str.equals("1")) {
			left_title_tv.setText("支付帮助");
		}
		if (web_str.equals("2")) {
			left_title_tv.setText("用户协议");
		}
		if (web_str.equals("3")) {
			left_title_tv.setText("关于我们");
		}
		if (web_str.equals("4")) {
			left_title_tv.setText("发布规则");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview, menu);
		return true;
	}

	public OnClickListener back = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// JavaScript is switched on before any loadUrl, so scripts on the first page already run.
		novice_web.getSettings().setJavaScriptEnabled(true);
		if (web_str.equals("1")) {
			novice_web.loadUrl(Const.url+Const.wode_zhifuhelp);
			System.out.println("地址====>>>>>"+Const.wode_zhifuhelp);
		}
		if (web_str.equals("2")) {
			novice_web.loadUrl(Const.url+Const.user_xieyi);
		}
		if (web_str.equals("3")) {
			novice_web.loadUrl(Const.url+Const.user_guanyu);
		}
		if (web_str.equals("4")) {
			novice_web.loadUrl(Const.url+Const.linli_fabuguize);
		}
		
		novice_web.setWebViewClient(new HelloWebViewClient());
	}
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL into the same view and returning true keeps every link inside this
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

	}



}
