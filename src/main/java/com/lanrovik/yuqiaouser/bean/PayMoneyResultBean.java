/*
 * Pairs result and message strings with one PayMoeneyBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class PayMoneyResultBean {
	public String result;
	public String message;
	public PayMoeneyBean info;
}
