/*
 * Holds a shop's name, address, phone number and id as strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class ScoreShopAddressBean {
	public String shopName;
	public String shopAddress;
	public String shopPhoneNum;
	public String shopId;
}
