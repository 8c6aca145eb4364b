/*
 * Holds one house belonging to the user. city and district carry display names with their ids
 * alongside, houseId identifies the house, and homeAddress is the free-text address. Every value,
 * including the flag, is a string.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 个人信息中用户名下的一套房产；isRegisterHouse 为 "1" 时是注册时的房产
 */
public class userfang_bean {
	private String city;
	private String cityId;
	private String district;
	private String districtId;
	private String houseId;
	private String homeAddress;
	/**
	 * Compare with "1".equals(getIsRegisterHouse()) so that a null value counts as not the
	 * registration house instead of throwing.
	 */
	private String isRegisterHouse;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getIsRegisterHouse() {
		return isRegisterHouse;
	}

	public void setIsRegisterHouse(String isRegisterHouse) {
		this.isRegisterHouse = isRegisterHouse;
	}
}
