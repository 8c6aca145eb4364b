package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换记录：待取货、已完成、已过期三页，各页是一个内嵌的 Activity（LocalActivityManager）
 */
public class JifenduihuanActivity extends Activity {

	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView[] tabs;
	private ImageView cursor;
	private ViewPager pager;
	private LocalActivityManager manager;
	private int offset;// 游标每页移动的距离
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenduihuan);
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("积分兑换");
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabs = new TextView[] { (TextView) findViewById(R.id.jifen_dai_quhuo),
				(TextView) findViewById(R.id.jifen_yi_wancheng), (TextView) findViewById(R.id.jifen_yi_guoqi) };
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
		}
		initCursor();
		initPager();
	}

	/**
	 * 游标宽为屏宽的三分之一
	 */
	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.cursor_jifen);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		offset = dm.widthPixels / 3;
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = offset;
		cursor.setLayoutParams(lp);
		setTabColors(0);
	}

	/**
	 * 第0页待取货，第1页已完成，第2页已过期，与 tabs 的顺序一致
	 */
	private void initPager() {
		pager = (ViewPager) findViewById(R.id.viewpage_jifen);
		final List<View> list = new ArrayList<View>();
		list.add(manager.startActivity("A", new Intent(this, JifendaiquhuoActivity.class)).getDecorView());
		list.add(manager.startActivity("B", new Intent(this, JifenyiwanchengActivity.class)).getDecorView());
		list.add(manager.startActivity("C", new Intent(this, JifenyiguoqiActivity.class)).getDecorView());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(list.get(position));
				return list.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(list.get(position));
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				Animation animation = new TranslateAnimation(currIndex * offset, arg0 * offset, 0, 0);
				currIndex = arg0;
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
				setTabColors(arg0);
			}
		});
		pager.setCurrentItem(0);
	}

	// 选中的标题橙色，其余灰色
	private void setTabColors(int selected) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == selected ? Color.rgb(239, 135, 66) : Color.rgb(121, 126, 137));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		manager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
}
