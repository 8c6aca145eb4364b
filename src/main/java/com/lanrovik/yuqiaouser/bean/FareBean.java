/*
 * Pairs an address string with a list of PaymentBean entries.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class FareBean {
	public String address;
	public List<PaymentBean> paymentInfo;
}
