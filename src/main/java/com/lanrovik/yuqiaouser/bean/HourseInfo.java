/*
 * Read-only holder of a house's ids, district name and address, all strings with getters only, so
 * ids must be compared as text.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 登录返回的 houseInfo 中的一套房产
 */
public class HourseInfo {
	private String houseId;
	private String districtId;
	private String cityId;
	private String district;
	private String homeAddress;

	public String getHouseId() {
		return houseId;
	}

	public String getDistrictId() {
		return districtId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getDistrict() {
		return district;
	}

	public String getHomeAddress() {
		return homeAddress;
	}
}
