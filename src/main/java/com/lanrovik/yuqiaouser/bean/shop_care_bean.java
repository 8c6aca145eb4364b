/*
 * Holds one cart line item. shopCarId identifies the cart row, goodsId the product, and skuid the
 * chosen variant. The price and count values are strings that must be parsed before any total is
 * computed.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 购物车中的一件商品（ShopCarList 返回的 goods 一项）
 */
public class shop_care_bean {
	private String shopCarId;
	private String goodsId;
	private String goodsName;
	private String goodsDescr;
	private String goodsPrice;
	private String goodsCount;
	private String goodsPhoto;
	private String skuid;
	private String goodsType;
	/**
	 * A separate int from goodsCount. Setting it does not change goodsCount, and nothing in this
	 * class keeps the two equal.
	 */
	private int quantity;

	public String getShopCarId() {
		return shopCarId;
	}

	public void setShopCarId(String shopCarId) {
		this.shopCarId = shopCarId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDescr() {
		return goodsDescr;
	}

	public void setGoodsDescr(String goodsDescr) {
		this.goodsDescr = goodsDescr;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getGoodsPhoto() {
		return goodsPhoto;
	}

	public void setGoodsPhoto(String goodsPhoto) {
		this.goodsPhoto = goodsPhoto;
	}

	public String getSkuid() {
		return skuid;
	}

	public void setSkuid(String skuid) {
		this.skuid = skuid;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
