/*
 * Pairs result and message strings with one ScoreDetialBean in info.
 */
package com.lanrovik.yuqiaouser.bean;

public class ScoreShopDetialResultBean {
	public String result;
	public String message;
	public ScoreDetialBean info;
}
