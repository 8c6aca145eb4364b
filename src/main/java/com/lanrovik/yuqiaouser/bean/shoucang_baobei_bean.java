/*
 * Holds one favourite product. Its goods-prefixed field names match those of the cart and order
 * holders, so Gson's name-based mapping fills all three from the same JSON keys. Price and count
 * stay as text, and nothing here checks that they are numeric.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 收藏的一件商品（User/collectionList type 1 的一项）
 */
public class shoucang_baobei_bean {
	private String goodsId;
	private String goodsName;
	private String goodsPhoto;
	private String goodsPrice;
	private String goodsCount;
	private String goodsDescr;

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

	public String getGoodsPhoto() {
		return goodsPhoto;
	}

	public void setGoodsPhoto(String goodsPhoto) {
		this.goodsPhoto = goodsPhoto;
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

	public String getGoodsDescr() {
		return goodsDescr;
	}

	public void setGoodsDescr(String goodsDescr) {
		this.goodsDescr = goodsDescr;
	}
}
