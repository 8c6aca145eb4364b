/*
 * Pairs result and message strings with one ZhifuBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class ZhifubaoResultBean {
	public String result;
	public String message;
	public ZhifuBean info;
}
