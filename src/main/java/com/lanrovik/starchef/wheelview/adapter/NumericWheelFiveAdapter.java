package com.lanrovik.starchef.wheelview.adapter;

import android.content.Context;

/**
 * 地址（小区名）滚轮：按给定顺序显示各名称
 */
public class NumericWheelFiveAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelFiveAdapter(Context context, String[] items) {
		super(context, items);
	}
}
