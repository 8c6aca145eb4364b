/*
 * Runs the page's click listener first, then starts a countdown only when getPhone returns an
 * 11-character number; otherwise it shows a toast. Subclasses change only getPhone, pointing it at
 * a different ConstantValues field. The countdown disables the button, rewrites its text every
 * second, restores textBefore at the end, and is cancelled when the view detaches.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

/**
 * 获取验证码按钮（注册第一步）：点击时先执行页面设置的点击事件，手机号（ConstantValues.Phone）
 * 为11位时开始倒计时，倒计时期间不可点击并显示“N秒后重新获取”，结束后恢复原文字
 */
public class TimeButton extends Button implements OnClickListener {
	private long lenght = 60 * 1000;
	private String textAfter = "秒后重新获取";
	private String textBefore = "获取验证码";
	private OnClickListener mOnclickListener;
	private CountDownTimer timer;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers through super, because the overridden setOnClickListener only stores the
		// page's listener.
		super.setOnClickListener(this);
	}

	/** 倒计时所看的手机号，由页面在输入时写入 */
	protected String getPhone() {
		return ConstantValues.Phone;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// 页面的点击事件保存下来，在自己的点击处理里先调用
		mOnclickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			// Runs before the length check, so the page's listener fires even when the number is
			// then rejected.
			mOnclickListener.onClick(v);
		}
		if (getPhone() != null && getPhone().length() == 11) {
			startCountDown();
		} else {
			Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
	}

	private void startCountDown() {
		// A disabled button receives no clicks, so only one countdown runs at a time.
		setEnabled(false);
		timer = new CountDownTimer(lenght, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up so the first tick shows 60: 59,990 ms gives 60 and 400 ms gives 1. The
				// finish callback then replaces the text.
				setText((millisUntilFinished + 999) / 1000 + textAfter);
			}

			@Override
			public void onFinish() {
				setEnabled(true);
				setText(textBefore);
			}
		}.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			// Stops further ticks from touching a view that is no longer attached.
			timer.cancel();
		}
		super.onDetachedFromWindow();
	}

	/** 倒计时中显示在秒数后面的文字 */
	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	/** 平时（倒计时前后）显示的文字 */
	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		// Applied immediately; until this is called, the text comes from the layout.
		setText(textBefore);
		return this;
	}

	/** 倒计时时长（毫秒） */
	public TimeButton setLenght(long lenght) {
		// Takes effect from the next countdown; a timer that is already running keeps its length.
		this.lenght = lenght;
		return this;
	}
}
