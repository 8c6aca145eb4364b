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
 * 退款/售后：待处理、处理中、已完成三个列表界面放在翻页里（LocalActivityManager 启动），
 * 标签下的横条随页滑动，做法同 ReleaseFragment。
 */
public class WodetuishouActivity extends Activity {

	private LocalActivityManager manager;
	private ViewPager pager;
	private ImageView cursor;
	private TextView[] tabs;
	private int offset;
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodetuishou);
		// 子界面经 manager 启动，须先 dispatchCreate
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setVisibility(View.VISIBLE);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.left_title_tv)).setText("退款/售后");

		tabs = new TextView[] { (TextView) findViewById(R.id.text2_dai_fahuo),
				(TextView) findViewById(R.id.text3_yi_fahuo), (TextView) findViewById(R.id.text4_yi_wancheng) };
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
		}

		// 页序与标签序一致
		pager = (ViewPager) findViewById(R.id.viewpage_dingdan);
		ArrayList<View> list = new ArrayList<View>();
		list.add(getView("daichuli", new Intent(this, TuidaichuliActivity.class)));
		list.add(getView("chulizhong", new Intent(this, TuichulilogingActivity.class)));
		list.add(getView("yiwancheng", new Intent(this, TuiyiwanchengActivity.class)));
		pager.setAdapter(new MyPagerAdapter(list));
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 横条宽为屏宽的三分之一，每换一页移动一格
		cursor = (ImageView) findViewById(R.id.cursor_dingdan);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		offset = dm.widthPixels / tabs.length;
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = offset;
		cursor.setLayoutParams(lp);
		pager.setCurrentItem(0);
		colorTabs(0);
	}

	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/** 选中的标签橙色，其余灰色 */
	private void colorTabs(int selected) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == selected ? Color.rgb(239, 135, 66) : Color.rgb(121, 126, 137));
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int arg0) {
			Animation animation = new TranslateAnimation(currIndex * offset, arg0 * offset, 0, 0);
			currIndex = arg0;
			colorTabs(arg0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

	public class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}

	@Override
	protected void onDestroy() {
		// 子界面在 onDestroy 里注销 EventBus
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
}
