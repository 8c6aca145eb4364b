/*
 * Holds three string fields: an order number, an id and a creation date.
 */
package com.lanrovik.yuqiaouser.bean;

public class ExChangeOrderBean {
	public String orderNum;
	public String id;
	public String createDate;
}
