/*
 * Pairs result and message strings with one ExChangeOrderBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class RxchageorderResultBean {
	public String result;
	public String message;
	public ExChangeOrderBean info;
}
