/*
 * Read-only pair of a shop's photo and id, both strings with getters only.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 首页推荐的一家店铺（HomeBean.shops），字段名同服务器返回
 */
public class HomeShopsBean {
	private String shopPhoto;
	private String shopId;

	public String getShopPhoto() {
		return shopPhoto;
	}

	public String getShopId() {
		return shopId;
	}
}
