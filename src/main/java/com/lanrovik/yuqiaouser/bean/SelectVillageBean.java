/*
 * Holds a village's id, name and sortletter with getters only; TorF alone has a setter, so its
 * selection can change in place.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 城市下的一个小区（User/Village.aspx 的 info 中一项）；TorF 为列表中是否勾选
 */
public class SelectVillageBean {
	private String id;
	private String name;
	private String sortletter;
	private boolean TorF;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSortletter() {
		return sortletter;
	}

	public boolean getTorF() {
		return TorF;
	}

	public void setTorF(boolean torF) {
		TorF = torF;
	}
}
