/*
 * Pairs result and message strings with one HomeBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class HomeResultBean {
	public String result;
	public String message;
	public HomeBean info;
}
