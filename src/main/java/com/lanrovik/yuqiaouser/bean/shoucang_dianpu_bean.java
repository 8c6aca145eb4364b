/*
 * Holds one favourite shop as five strings. shopId identifies the shop, and shopGoodsCount is text
 * that must be parsed before use as a number.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 收藏的一家店铺（User/collectionList type 2 的一项）
 */
public class shoucang_dianpu_bean {
	private String shopId;
	private String shopName;
	private String shopPhoto;
	/**
	 * Gson maps this only from a JSON key spelled shopBussiness exactly as written.
	 */
	private String shopBussiness;
	private String shopGoodsCount;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopPhoto() {
		return shopPhoto;
	}

	public void setShopPhoto(String shopPhoto) {
		this.shopPhoto = shopPhoto;
	}

	public String getShopBussiness() {
		return shopBussiness;
	}

	public void setShopBussiness(String shopBussiness) {
		this.shopBussiness = shopBussiness;
	}

	public String getShopGoodsCount() {
		return shopGoodsCount;
	}

	public void setShopGoodsCount(String shopGoodsCount) {
		this.shopGoodsCount = shopGoodsCount;
	}
}
