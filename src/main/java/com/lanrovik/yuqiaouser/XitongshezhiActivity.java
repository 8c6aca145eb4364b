/*
 * Shows the settings screen and sends each row to another screen, the share sheet or logout.
 * selectview binds every row to one of the listener fields below, so it has to run after
 * setContentView. The activity is registered with EventBus from onCreate until onDestroy, and in
 * that time it finishes itself when a Loging_Event with value 3 arrives, which the password change
 * screen posts after a successful change. The password and address rows check the stored user id
 * first and build a Popupwindows_two instead of opening a screen when it is empty.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;

public class XitongshezhiActivity extends Activity {
	private RelativeLayout rl_back,shouhuo_adress,xiugai_mima,user_xieyi,uxer_guanyu,gaoshu_firdent;
	private Button tuichu_denglu;
	private TextView left_title_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xitongshezhi);
		// Registering here, before any row can be tapped, means the screen is already listening
		// when the password screen it opens posts Loging_Event(3).
		EventBus.getDefault().register(this);//注册EventBus
		selectview();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);//注销EventBus
		super.onDestroy();
	}
	/**
	 * EventBus calls this on the main thread for each posted Loging_Event; only value 3 closes
	 * this screen, so the value 2 posted by the logout listener leaves closing to the explicit
	 * finish there.
	 */
	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 3) {
			finish();
		}
	}
	/**
	 * Looks up the title bar and each row, then binds every one to a listener field; field
	 * initialisers run before onCreate, so none of those listeners is null here.
	 */
	private void selectview(){
	    rl_back=(RelativeLayout) findViewById(R.id.rl_back);
	    left_title_tv=(TextView) findViewById(R.id.left_title_tv);
	    xiugai_mima=(RelativeLayout) findViewById(R.id.xiugai_password);
	    tuichu_denglu=(Button) findViewById(R.id.button_tuichu_denglu);
	    shouhuo_adress=(RelativeLayout) findViewById(R.id.shouhuo_adress);
	    user_xieyi=(RelativeLayout) findViewById(R.id.yonghu_xieyi);
	    uxer_guanyu=(RelativeLayout) findViewById(R.id.guanyu_women);
	    gaoshu_firdent=(RelativeLayout) findViewById(R.id.gaosu_pengyou);
	    rl_back.setVisibility(View.VISIBLE);
	    left_title_tv.setText("系统设置");
	    rl_back.setOnClickListener(back);
	    xiugai_mima.setOnClickListener( xiugai);
	    tuichu_denglu.setOnClickListener(tuichu);
	    shouhuo_adress.setOnClickListener(adress);
	    user_xieyi.setOnClickListener(xieyi);
	    uxer_guanyu.setOnClickListener(guanyu);
	    gaoshu_firdent.setOnClickListener(firdent);
	}
	public OnClickListener firdent=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			showShare();
		}
	};
	/**
	 * This listener and the next open the same WebviewActivity and differ only in the webpd extra,
	 * 2 here and 3 below, which is the only thing telling the two launches apart.
	 */
	public OnClickListener xieyi=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(getApplicationContext(),WebviewActivity.class);
			intent.putExtra("webpd", "2");
			startActivity(intent);
		}
	};
	public OnClickListener guanyu=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(getApplicationContext(),WebviewActivity.class);
			intent.putExtra("webpd", "3");
			startActivity(intent);
		}
	};
	public OnClickListener back=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * An empty stored user id counts as logged out: the popup is built with the clicked view and
	 * the password screen is not opened.
	 */
	public OnClickListener xiugai=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (("").equals(Util.getStrmessage(Const.USER_ID, XitongshezhiActivity.this))) {
				new Popupwindows_two(XitongshezhiActivity.this, arg0);
			}else {
			Intent intent=new Intent(getApplicationContext(),XiugaimimaActivity.class);
			startActivity(intent);}
		}
	};
	/**
	 * Logout opens the login screen, posts Loging_Event(2) to registered screens, then blanks the
	 * stored user id so the checks in xiugai and adress treat the user as logged out.
	 */
	public OnClickListener tuichu=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
		    EventBus.getDefault().post(new Loging_Event(2));
			Util.saveStrmessage(Const.USER_ID, "", getApplicationContext());
			finish();
		}
	};
	/**
	 * Same login gate as xiugai, leading to the address screen instead.
	 */
	public OnClickListener adress=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (("").equals(Util.getStrmessage(Const.USER_ID, XitongshezhiActivity.this))) {
				new Popupwindows_two(XitongshezhiActivity.this, arg0);
			}else {
			Intent intent=new Intent(getApplicationContext(),AdressguanliActivity.class);
			startActivity(intent);}
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.xitongshezhi, menu);
		return true;
	}
	/**
	 * Initialises ShareSDK on every call and opens the one-key share sheet with a fixed title,
	 * text and links; the image URL is Const.url_image with a relative path appended directly,
	 * with no separator added.
	 */
	private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
          //关闭sso授权
        oks.disableSSOWhenAuthorize(); 

        // title标题
        oks.setTitle("安居助手");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(Const.url_image);
        // text是分享文本
        oks.setText("“安居助手”APP是面向所有小区住户群体，致力于打造线上线下的物业服务和各种有形无形资源整合平台。");
        //分享网络图片
        oks.setImageUrl(Const.url_image +"templates/main/images/yqgj.png");
        // url是分享的链接
        oks.setUrl("http://www.sample-company.example");
        // comment是对这条分享的评论
        oks.setComment("“安居助手”APP是面向所有小区住户群体，致力于打造线上线下的物业服务和各种有形无形资源整合平台。");
        // site是分享此内容的网站名称
        oks.setSite("“安居助手”APP是面向所有小区住户群体，致力于打造线上线下的物业服务和各种有形无形资源整合平台。");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(Const.url_image);

        // 启动分享GUI
        oks.show(this);
	}
}
