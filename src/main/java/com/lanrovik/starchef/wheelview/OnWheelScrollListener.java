package com.lanrovik.starchef.wheelview;

/**
 * 滚轮拖动开始、结束的监听；结束时当前项已定
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
