package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：两个标签页“宝贝”“店铺”，分别嵌入 ShoucangbaobeiActivity 与 ShoucangdianpuActivity
 * （同 ReleaseFragment，用 LocalActivityManager 取其窗口作为页面）。两页加载后存下条数并发
 * Loging_Event(30)，这里据此在标签上显示数量
 */
public class WodeshoucangActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView tv_baobei, tv_dianpu;
	private View line_baobei, line_dianpu;
	private ViewPager vp;
	private LocalActivityManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeshoucang);
		// 必须先注册，嵌入页加载完成时发的 Loging_Event(30) 才收得到
		EventBus.getDefault().register(this);
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		init();
		initPager();
		select(0);
	}

	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		tv_baobei = (TextView) findViewById(R.id.wode_shoucang_baobei);
		tv_dianpu = (TextView) findViewById(R.id.wode_shoucang_dianpu);
		line_baobei = findViewById(R.id.view_line);
		line_dianpu = findViewById(R.id.view_line_two);
		vp = (ViewPager) findViewById(R.id.vp);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("我的收藏");
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_baobei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(0);
			}
		});
		tv_dianpu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(1);
			}
		});
	}

	/**
	 * 第 0 页为收藏的宝贝（id "A"），第 1 页为收藏的店铺（id "B"）
	 */
	private void initPager() {
		List<View> list = new ArrayList<View>();
		list.add(manager.startActivity("A", new Intent(this, ShoucangbaobeiActivity.class)).getDecorView());
		list.add(manager.startActivity("B", new Intent(this, ShoucangdianpuActivity.class)).getDecorView());
		vp.setAdapter(new MyPagerAdapter(list));
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	/** 选中的标签为橙色并显示下划线，另一个为灰色 */
	private void select(int position) {
		tv_baobei.setTextColor(position == 0 ? Color.rgb(239, 135, 66) : Color.rgb(121, 126, 137));
		tv_dianpu.setTextColor(position == 1 ? Color.rgb(239, 135, 66) : Color.rgb(121, 126, 137));
		line_baobei.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		line_dianpu.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 30) {
			String baobei = Util.getStrmessage(Const.BAOBEI_NUM, this);
			String dianpu = Util.getStrmessage(Const.DIANPU_NUM, this);
			tv_baobei.setText("".equals(baobei) ? "宝贝" : "宝贝(" + baobei + ")");
			tv_dianpu.setText("".equals(dianpu) ? "店铺" : "店铺(" + dianpu + ")");
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 固定的两页，每页就是嵌入页的窗口 */
	private class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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
	}
}
