/*
 * An immutable event carrying a widget code and an address id. Both are set once in the
 * constructor, so no receiver can alter them for the others.
 */
package com.lanrovik.yuqiaouser.exception;

/**
 * 收货地址被删除的事件
 */
public class Addressdelete_Event {
	private int mwidget;
	private String addressid;

	public Addressdelete_Event(int mwidget, String addressid) {
		this.mwidget = mwidget;
		this.addressid = addressid;
	}

	public int getMwidget() {
		return mwidget;
	}

	public String getAddressid() {
		return addressid;
	}
}
