/*
 * A horizontal bottom bar that builds one equal-width tab for each string in bottom_bar_labels and
 * starts with the first tab highlighted. Tapping a tab first recolours every tab through
 * setTabsDisplay, then passes the tapped index to the listener, if one is set.
 */
package com.lanrovik.yuqiaouser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;

/**
 * 首页底部菜单条：五个等宽的标签（文字来自bottom_bar_labels），点击时高亮并回调下标
 */
public class MyTabWidget extends LinearLayout {
	/**
	 * One label per tab, in the same order as the child views, because setTabsDisplay pairs
	 * mLabels[i] with getChildAt(i).
	 */
	private final TextView[] mLabels;
	private OnTabSelectedListener mTabListener;

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		String[] labels = context.getResources().getStringArray(R.array.bottom_bar_labels);
		mLabels = new TextView[labels.length];
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < labels.length; i++) {
			View tab = inflater.inflate(R.layout.tab_item, this, false);
			// Width 0 with weight 1 shares the bar's width equally among the tabs.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			mLabels[i] = (TextView) tab.findViewById(R.id.views_tab_label);
			mLabels[i].setText(labels[i]);
			// Copied into a final local so that each click listener keeps its own tab's index.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabsDisplay(getContext(), index);
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
				}
			});
			addView(tab, params);
		}
		// Runs only after every tab is added, because setTabsDisplay reaches the tabs through
		// getChildAt.
		setTabsDisplay(context, 0);
	}

	/**
	 * 高亮第index个标签，其余恢复普通颜色
	 */
	public void setTabsDisplay(Context context, int index) {
		int selected = context.getResources().getColor(R.color.views_tab_selected);
		int normal = context.getResources().getColor(R.color.views_tab_normal);
		// An index outside 0 to count-1 leaves every tab in the normal colour.
		for (int i = 0; i < mLabels.length; i++) {
			mLabels[i].setTextColor(i == index ? selected : normal);
			getChildAt(i).setSelected(i == index);
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
		mTabListener = onTabSelectedListener;
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
}
