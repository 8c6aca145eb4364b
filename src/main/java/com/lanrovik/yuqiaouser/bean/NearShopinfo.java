/*
 * Holds a shop's photo, id, name, phone number and shopBussiness value as strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class NearShopinfo {
	public String shopPhoto;
	public String shopId;
	public String shopName;
	public String shopPhoneNum;
	public String shopBussiness;
}
