/*
 * Holds one opened city's id and name plus a boolean check mark, which callers toggle with setTorF
 * without changing the other two values.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 已开通的城市；TorF 为列表中是否勾选
 */
public class yikaicity_bean {
	private String id;
	private String name;
	private boolean TorF;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getTorF() {
		return TorF;
	}

	public void setTorF(boolean torF) {
		TorF = torF;
	}
}
