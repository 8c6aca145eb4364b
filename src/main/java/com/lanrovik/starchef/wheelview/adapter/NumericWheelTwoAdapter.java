package com.lanrovik.starchef.wheelview.adapter;

import android.content.Context;

/**
 * 预约时段滚轮：值0为上午时段，1为下午时段，显示时段文字（与DatePickerPopWindow.getFenzhong一致）
 */
public class NumericWheelTwoAdapter extends AbstractWheelTextAdapter {
	private static final String[] SLOTS = { "08:00-12:00", "14:00-18:00" };
	private int minValue;
	private int maxValue;

	public NumericWheelTwoAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return SLOTS[minValue + index];
	}
}
