/*
 * Holds a title, a Boolean array whose boxed elements may be null, and a string array.
 */
package com.lanrovik.yuqiaouser.bean;

public class NearShopTypeBean {
	public Boolean[] booleans;
	public String[] content;
	public String title;
}
