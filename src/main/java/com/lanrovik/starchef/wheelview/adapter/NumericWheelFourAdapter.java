package com.lanrovik.starchef.wheelview.adapter;

import android.content.Context;

import java.util.Calendar;

/**
 * 预约日期滚轮：值为本月的第minValue到maxValue天（可超过月底），显示为实际日期“月-日”，
 * 超过月底的天数顺延到下个月；数字按format格式化（如"%02d"）
 */
public class NumericWheelFourAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelFourAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		Calendar calendar = Calendar.getInstance();
		// 日历是宽松模式，超过月底的日子自动进到下个月
		calendar.set(Calendar.DAY_OF_MONTH, minValue + index);
		return String.format(format, calendar.get(Calendar.MONTH) + 1) + "-"
				+ String.format(format, calendar.get(Calendar.DAY_OF_MONTH));
	}
}
