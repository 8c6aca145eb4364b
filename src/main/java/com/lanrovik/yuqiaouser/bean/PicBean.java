/*
 * Holds a photo string and an id string.
 */
package com.lanrovik.yuqiaouser.bean;

public class PicBean {
	public String photo;
	public String id;
}
