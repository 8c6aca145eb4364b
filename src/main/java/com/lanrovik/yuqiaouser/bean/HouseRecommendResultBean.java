/*
 * Pairs result and message strings with a plain string array in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class HouseRecommendResultBean {
	public String result;
	public String message;
	public String[] info;
}
