/*
 * Holds one property's id and address plus a boolean check mark, which callers toggle with setTorF
 * without touching the other two values.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 小区中的一套房产（详细地址）；TorF 为列表中是否勾选
 */
public class fangchan_bean {
	private String id;
	private String address;
	private boolean TorF;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean getTorF() {
		return TorF;
	}

	public void setTorF(boolean torF) {
		TorF = torF;
	}
}
