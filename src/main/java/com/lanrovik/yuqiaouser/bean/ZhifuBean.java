/*
 * Holds nosign, sign and paymentDescription as three strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class ZhifuBean {
	public String nosign;
	public String sign;
	public String paymentDescription;
}
