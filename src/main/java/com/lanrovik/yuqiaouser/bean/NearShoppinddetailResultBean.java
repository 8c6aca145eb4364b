/*
 * Pairs result and message strings with one NearShoppingDetailBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class NearShoppinddetailResultBean {
	public String result;
	public String message;
	public NearShoppingDetailBean info;
}
