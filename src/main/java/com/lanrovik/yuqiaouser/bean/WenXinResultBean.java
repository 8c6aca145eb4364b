/*
 * Pairs result and message strings with one WenXinBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class WenXinResultBean {
	public String result;
	public String message;
	public WenXinBean info;
}
