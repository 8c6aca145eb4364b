/*
 * Immutable pair of an id and a display name, both set only by the constructor and read through
 * getters.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 一个编号和它的名称（如投诉对象、建议类型），getAddress 取名称
 */
public class AddressBean {
	private String id;
	private String address;

	public AddressBean(String id, String address) {
		this.id = id;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}
}
