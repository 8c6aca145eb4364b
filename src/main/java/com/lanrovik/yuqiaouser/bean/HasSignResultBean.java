/*
 * Pairs result and message strings with one HasSignBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class HasSignResultBean {
	public String result;
	public String message;
	public HasSignBean info;
}
