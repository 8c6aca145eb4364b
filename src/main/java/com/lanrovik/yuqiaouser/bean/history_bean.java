/*
 * Holds one payment-history record with every value as a string, so dates and amounts are never
 * parsed here and any formatting or arithmetic is left to the reader. The fields are private with
 * matching setters, so Gson, which maps JSON keys to field names, fills a field only when the key
 * is spelled exactly the same.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 历史缴费记录中的一笔（PaymentHistory 返回）
 */
public class history_bean {
	private String paymentId;
	private String paymentName;
	private String paymentSection;
	private String paymentDate;
	/**
	 * Kept exactly as received, so a value such as "12.50" keeps its trailing zero when shown.
	 */
	private String totalMoney;

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public String getPaymentSection() {
		return paymentSection;
	}

	public void setPaymentSection(String paymentSection) {
		this.paymentSection = paymentSection;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
}
