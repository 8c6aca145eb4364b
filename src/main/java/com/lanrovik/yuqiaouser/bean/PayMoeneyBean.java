/*
 * Holds order number, total price, scores and prices, all as strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class PayMoeneyBean {
	public String orderNum;
	public String totalPrice;
	public String userScore;
	public String score;
	public String scorePrice;
	public String salePrice;
}
