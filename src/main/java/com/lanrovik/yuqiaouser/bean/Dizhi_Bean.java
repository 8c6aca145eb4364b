/*
 * Mutable holder for one delivery address; every field is a string read and written through plain
 * accessors.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 收货地址：shipType "0" 不限、"1" 周六日/节假日、"2" 周一至周五；isDefault "1" 为默认地址
 */
public class Dizhi_Bean {

	private String id;
	private String name;
	private String phone;
	/**
	 * province, city and detailAddress are kept apart; nothing here joins them into one line.
	 */
	private String province;
	private String city;
	private String detailAddress;
	/**
	 * Kept as a code string rather than a number, so comparisons must be made against "0", "1" or
	 * "2" as text.
	 */
	private String shipType;
	private String zipCode;
	/**
	 * Also a string flag; only "1" marks the default, so compare it with equals rather than parse
	 * it.
	 */
	private String isDefault;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getShipType() {
		return shipType;
	}

	public void setShipType(String shipType) {
		this.shipType = shipType;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
