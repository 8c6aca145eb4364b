package com.lanrovik.starchef.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮适配器基类：每一项是一个居中的单行TextView，文字由子类给出
 */
public abstract class AbstractWheelTextAdapter {
	/** 默认文字颜色 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	/** 默认文字大小（sp） */
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** 项数 */
	public abstract int getItemsCount();

	/** 第index项的文字 */
	protected abstract CharSequence getItemText(int index);

	/** 文字大小（sp） */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 第index项的视图；cachedView是可复用的旧视图。下标越界时返回null
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView
				: new TextView(context);
		// 项不加入父视图；量过的TextView再设文字时要读布局参数，没有就会崩溃
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	/** 设置项的样式，子类可在此基础上修改 */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
	}
}
