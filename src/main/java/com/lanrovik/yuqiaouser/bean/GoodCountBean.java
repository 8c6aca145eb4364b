/*
 * Holds count, price and skuid, all kept as strings rather than numbers.
 */
package com.lanrovik.yuqiaouser.bean;

public class GoodCountBean {
	public String count;
	public String price;
	public String skuid;
}
