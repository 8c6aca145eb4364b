/*
 * Reuses TimeButton's whole click and countdown flow and changes only which stored number the
 * 11-character check reads. ConstantValues.Phone_there must be filled by the page before the tap.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 找回密码页的获取验证码按钮：与TimeButton相同，手机号取ConstantValues.Phone_there
 */
public class TimeButton_there extends TimeButton {

	public TimeButton_there(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getPhone() {
		return ConstantValues.Phone_there;
	}
}
