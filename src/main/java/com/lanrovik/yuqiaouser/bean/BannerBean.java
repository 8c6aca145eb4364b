/*
 * Holds four public string fields: id, photoUrl, type and url.
 */
package com.lanrovik.yuqiaouser.bean;

public class BannerBean {
	public String id;
	public String photoUrl;
	public String type;
	public String url;
}
