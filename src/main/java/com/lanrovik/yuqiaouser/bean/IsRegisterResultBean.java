/*
 * Pairs result and message strings with one IsRegisrerBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class IsRegisterResultBean {
	public String result;
	public String message;
	public IsRegisrerBean info;
}
