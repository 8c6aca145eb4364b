/*
 * Holds one ordered item. Price and count arrive as strings, so a line total must be computed by
 * parsing both; for example, "12.5" and "2" give 25. orderGoodsId identifies the item within the
 * order and goodsId identifies the product.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 订单里的一件商品（订单 goods 数组的一项）；goodsType 为 "尺码,颜色" 或空串。
 */
public class shangping_bean {

	private String orderGoodsId;
	private String goodsId;
	private String goodsName;
	private String goodsDescr;
	private String goodsPrice;
	private String goodsCount;
	private String goodsPhoto;
	/**
	 * To show the two parts, split on the comma: "L,红色" gives "L" and "红色". An empty string means
	 * there is no variant to show.
	 */
	private String goodsType;

	public void setOrderGoodsId(String orderGoodsId) {
		this.orderGoodsId = orderGoodsId;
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

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
}
