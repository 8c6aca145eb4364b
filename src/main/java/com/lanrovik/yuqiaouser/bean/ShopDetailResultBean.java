/*
 * Pairs result and message strings with one ShopDetailBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class ShopDetailResultBean {
	public String result;
	public String message;
	public ShopDetailBean info;
}
