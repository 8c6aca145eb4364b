/*
 * Lays children out left to right and wraps to a new line when the next child would exceed the
 * available width. It also makes every RadioButton in its subtree mutually exclusive. addView
 * hooks each added subtree with one shared listener, which unchecks the previously checked button
 * by id and records the new id. onMeasure and onLayout apply the same break rule so that the
 * measured height matches the placement. LinearLayout's orientation and gravity play no part in
 * placing children.
 */
package com.lanrovik.yuqiaouser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可换行的单选组：子控件排不下时折到下一行；组内任意层级的RadioButton互斥
 */
public class FlowRadioGroup extends LinearLayout {
	/**
	 * Holds the id of the checked button, or -1 when none is checked. Each button needs its own
	 * id: a button without one reports -1, which leaves the group looking empty and means that
	 * button cannot be unchecked later.
	 */
	private int mCheckedId = -1;
	/**
	 * Set while the previous button is being unchecked, so the callback that unchecking triggers
	 * is ignored.
	 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Uncheck events are ignored; only a newly checked button changes the state.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			// 选中一个时取消之前选中的那个
			mProtectFromCheckedChange = true;
			if (mCheckedId != -1 && mCheckedId != buttonView.getId()) {
				// findViewById searches this group's whole subtree, so nested buttons are found
				// too.
				View old = findViewById(mCheckedId);
				if (old instanceof RadioButton) {
					((RadioButton) old).setChecked(false);
				}
			}
			mProtectFromCheckedChange = false;
			// Recorded after the old button is unchecked. The listener is notified even when the
			// check comes from a button that was already checked in the layout.
			setCheckedId(buttonView.getId());
		}
	};

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// All addView overloads end here, so children added from XML and from code are both
		// hooked. Buttons added later into an already-added nested group are not hooked.
		watchRadioButtons(child);
	}

	/** 找出子控件（含嵌套的）里的RadioButton并监听它们的选中 */
	private void watchRadioButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.isChecked()) {
				// 布局里预先选中的按钮：保留最后一个
				mChildListener.onCheckedChanged(button, true);
			}
			button.setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watchRadioButtons(group.getChildAt(i));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width means no limit, so every child stays on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the full width, with nothing counted as already used.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child wraps only when the line already holds something, so a child wider than
			// maxWidth sits alone on its line instead of leaving an empty line. For example, with
			// maxWidth 300 and children of width 120, 120 and 120, the third wraps, giving a width
			// of 240 and two lines.
			if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				// 换行
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize clamps the wanted size to the limits the parent allows.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge available to children; lines break against it the same way onMeasure
		// breaks against maxWidth.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The test x > getPaddingLeft() plays the role that lineWidth > 0 plays in onMeasure.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			// Margins only offset the child; its bounds use the measured size alone.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
