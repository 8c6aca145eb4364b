/*
 * A dialog whose theme comes from style and whose content is set in the constructor, so callers
 * can call show() right after creating it.
 */
package com.lanrovik.yuqiaouser.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 用指定布局和样式显示的对话框（如加载中提示）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}
}
