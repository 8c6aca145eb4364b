/*
 * Wraps a single image address string so that images can be held as a list of objects.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 帖子的一张图片地址
 */
public class linli_all_image {

	private String imageString;

	public String getImageString() {
		return imageString;
	}

	public void setImageString(String imageString) {
		this.imageString = imageString;
	}

}
