/*
 * Shows a list of image URLs in a ViewPager with one dot per image below it, and advances
 * automatically every CYCLE_DELAY ms through a Runnable that reposts itself on a Handler.
 * setImageResources rebuilds the dots and the adapter and must run before any paging. The host
 * starts and stops the cycle with startImageCycle and pushImageCycle, while a touch pauses the
 * cycle on down and restarts it on up or cancel. Image loading and click handling are delegated to
 * the ImageCycleViewListener, which must not be null.
 */
package com.lanrovik.yuqiaouser.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrovik.yuqiaouser.R;

import java.util.ArrayList;

/**
 * 图片轮播：ViewPager显示图片，下方圆点指示当前页，定时自动翻到下一张；手指按住时暂停
 */
public class ImageCycleView extends LinearLayout {
	/** 自动翻页间隔 */
	private static final long CYCLE_DELAY = 3000;
	private ViewPager mAdvPager;
	/** 圆点指示器所在的行 */
	private LinearLayout mGroup;
	/**
	 * One dot per image; null until setImageResources runs.
	 */
	private ImageView[] mImageViews;
	private ImageCycleAdapter mAdvAdapter;
	/**
	 * Bound to the thread that builds the view, so the timer task also runs on that thread.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// Wraps back to the first page: with 3 images, item 2 advances to (2+1)%3 = 0. With
			// zero or one image nothing moves.
			if (mAdvAdapter != null && mAdvAdapter.getCount() > 1) {
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1)
						% mAdvAdapter.getCount());
			}
			// Always reposts itself, so the loop keeps running until pushImageCycle removes it.
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.ad_cycle_view);
	}

	/**
	 * Package-private so that subclasses can supply another layout, which must contain adv_pager
	 * and viewGroup.
	 */
	ImageCycleView(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layout, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	/**
	 * 设置要轮播的图片地址，每次调用都重新开始显示第一张
	 */
	public void setImageResources(ArrayList<String> imageUrlList,
			ImageCycleViewListener imageCycleViewListener) {
		// A copy, so later changes to the caller's list do not reach the adapter.
		ArrayList<String> urls = new ArrayList<String>(imageUrlList);
		mGroup.removeAllViews();
		mImageViews = new ImageView[urls.size()];
		// 4dp converted to pixels, for example 12 at density 3.0, applied on both sides of each
		// dot.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(params);
			mImageViews[i] = dot;
			mGroup.addView(dot);
		}
		mAdvAdapter = new ImageCycleAdapter(urls, imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		mAdvPager.setCurrentItem(0);
		// Set directly, because selecting item 0 on a pager already at 0 may not fire
		// onPageSelected.
		showIndicator(0);
	}

	/**
	 * 开始（或重新开始）自动轮播
	 */
	public void startImageCycle() {
		// Removed first so that repeated calls never stack two timers.
		mHandler.removeCallbacks(mImageTimerTask);
		mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
	}

	/**
	 * 暂停自动轮播
	 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			pushImageCycle();
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// Every touch that ends restarts the cycle with a full delay, whatever state the host
			// left it in.
			startImageCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showIndicator(int position) {
		// Only the dot at position gets dot_focused; an empty list leaves no dots to update.
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i].setImageResource(i == position ? R.drawable.dot_focused
					: R.drawable.dot_normal);
		}
	}

	private class ImageCycleAdapter extends PagerAdapter {
		private final ArrayList<String> mAdList;
		private final ImageCycleViewListener mImageCycleViewListener;

		ImageCycleAdapter(ArrayList<String> adList,
				ImageCycleViewListener imageCycleViewListener) {
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, since instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A fresh ImageView for each page. destroyItem drops it, so pages that are recreated
			// load their image again.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the position that was fixed when this page's view was created.
					mImageCycleViewListener.onImageClick(position, v);
				}
			});
			mImageCycleViewListener.displayImage(mAdList.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图的回调：点击某张图片，以及由调用方加载图片
	 */
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}
}
