/*
 * Base class for screens that show several embedded activities as swipeable pages, with a tab row
 * and an optional sliding cursor. A subclass calls setUpPages once with parallel arrays of tab
 * view ids, page ids and activity classes. Each page's activity is started at once through the
 * LocalActivityManager, and its decor view becomes a page. Tab taps and swipes both end in
 * onPageShown, which recolors the tabs, animates the cursor and records currIndex.
 */
package com.lanrovik.yuqiaouser;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签 + 翻页的容器界面（我的订单、退款/售后、积分兑换、我的收藏）：每页是一个内嵌的 Activity
 * （LocalActivityManager 启动，其生命周期随本界面），标签下的横条随页滑动，做法同 ReleaseFragment。
 */
public abstract class TabPagesActivity extends ActivityGroup {

	private ViewPager pager;
	private TextView[] tabs;
	private ImageView cursor;
	/**
	 * Cursor width and step in pixels, equal to the screen width divided by the tab count; it
	 * stays 0 when there is no cursor.
	 */
	private int offset;
	/**
	 * The page the cursor last moved to, used as the start point of the next cursor animation.
	 */
	private int currIndex = 0;

	/**
	 * @param cursorId 标签下的横条，0 为没有
	 * @param pageIds 各页在 LocalActivityManager 中的 id，与 tabIds、pages 顺序一致
	 */
	protected void setUpPages(int layout, String title, int pagerId, int cursorId, int[] tabIds, String[] pageIds,
			Class<?>[] pages) {
		setContentView(layout);
		View rl_back = findViewById(R.id.rl_back);
		rl_back.setVisibility(View.VISIBLE);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.left_title_tv)).setText(title);

		pager = (ViewPager) findViewById(pagerId);
		tabs = new TextView[tabIds.length];
		final List<View> list = new ArrayList<View>();
		for (int i = 0; i < tabIds.length; i++) {
			final int index = i;
			tabs[i] = (TextView) findViewById(tabIds[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// All pages start here, up front, not when first shown; the three arrays are indexed
			// together, so they must be the same length.
			list.add(getLocalActivityManager().startActivity(pageIds[i], new Intent(this, pages[i])).getDecorView());
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the view itself as the key, so an identity check is
				// enough.
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(list.get(position));
				return list.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// This only detaches the view; the list keeps it, and its activity stays alive for
				// reuse.
				container.removeView(list.get(position));
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageShown(position);
			}
		});

		// 横条宽为屏宽除以标签数，每换一页移动一格
		if (cursorId != 0) {
			cursor = (ImageView) findViewById(cursorId);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// For example, a 1080-pixel-wide screen with 4 tabs gives a 270-pixel cursor and step.
			offset = dm.widthPixels / tabs.length;
			ViewGroup.LayoutParams lp = cursor.getLayoutParams();
			lp.width = offset;
			cursor.setLayoutParams(lp);
		}
		pager.setCurrentItem(0);
		// Called directly because selecting item 0, which is already current, does not report a
		// page change.
		onPageShown(0);
	}

	/** 选中的标签橙色，其余灰色；横条移到该页 */
	protected void onPageShown(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is orange and all others are grey; every tab is recolored on each
			// change.
			tabs[i].setTextColor(i == position ? Color.rgb(239, 135, 66) : Color.rgb(121, 126, 137));
		}
		if (cursor != null) {
			// Slides from the old slot to the new one; going from page 1 to 3 with an offset of
			// 270 moves from x 270 to 810. fillAfter keeps the cursor there, because its layout
			// position never changes.
			Animation animation = new TranslateAnimation(currIndex * offset, position * offset, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
		currIndex = position;
	}
}
