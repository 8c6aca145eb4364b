/*
 * Holds hasSign and score, both kept as strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class HasSignBean {
	public String hasSign;
	public String score;
}
