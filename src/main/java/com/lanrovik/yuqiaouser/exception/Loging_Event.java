/*
 * An immutable one-int event; each receiver branches on getMwidget to decide how to react.
 */
package com.lanrovik.yuqiaouser.exception;

/**
 * 通知各界面的事件：mwidget 说明发生了什么（如 1、2 登录，3 改密码，105 房产变更）
 */
public class Loging_Event {
	private int mwidget;

	public Loging_Event(int mwidget) {
		this.mwidget = mwidget;
	}

	public int getMwidget() {
		return mwidget;
	}
}
