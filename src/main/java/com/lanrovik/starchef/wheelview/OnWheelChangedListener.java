package com.lanrovik.starchef.wheelview;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项从oldValue变为newValue（都是下标）
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
