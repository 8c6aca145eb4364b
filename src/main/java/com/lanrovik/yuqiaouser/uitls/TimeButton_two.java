/*
 * Reuses TimeButton's whole click and countdown flow and changes only which stored number the
 * 11-character check reads. ConstantValues.Phone_two must be filled by the page before the tap.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 注册第三步的获取验证码按钮：与TimeButton相同，手机号取ConstantValues.Phone_two
 */
public class TimeButton_two extends TimeButton {

	public TimeButton_two(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getPhone() {
		return ConstantValues.Phone_two;
	}
}
