/*
 * Pairs result and message strings with a single GoodCountBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class GoodCountResultBean {
	public String result;
	public String message;
	public GoodCountBean info;
}
