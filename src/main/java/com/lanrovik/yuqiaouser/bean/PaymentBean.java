/*
 * Holds a payment's name, id and three money amounts, all as strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class PaymentBean {
	public String paymentName;
	public String paymentId;
	public String totalMoney;
	public String paymentMoney;
	public String otherMoney;
}
