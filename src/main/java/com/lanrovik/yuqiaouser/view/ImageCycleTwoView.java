/*
 * Uses the same pager, dots and timer as ImageCycleView and only inflates ad_cycle_two_view
 * instead, which must keep the adv_pager and viewGroup ids.
 */
package com.lanrovik.yuqiaouser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrovik.yuqiaouser.R;

/**
 * 首页列表里的轮播图：与ImageCycleView相同，使用固定高度的布局ad_cycle_two_view
 */
public class ImageCycleTwoView extends ImageCycleView {

	public ImageCycleTwoView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.ad_cycle_two_view);
	}
}
