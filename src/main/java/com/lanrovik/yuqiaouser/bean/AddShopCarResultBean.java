/*
 * Holds a response made of three public string fields: result, message and info.
 */
package com.lanrovik.yuqiaouser.bean;

public class AddShopCarResultBean {
	public String result;
	public String message;
	public String info;
}
