/*
 * Holds a Boolean array and a string array, with no title field.
 */
package com.lanrovik.yuqiaouser.bean;

public class NearShopTypebooleanBean {
	public Boolean[] booleans;
	public String[] contents;
}
