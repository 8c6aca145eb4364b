/*
 * Read-only holder of five string fields with getters only; nothing here sets them, and price and
 * count stay strings that callers must parse.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 首页推荐的一件商品（HomeBean.goods），字段名同服务器返回
 */
public class HomeGoodsBean {
	private String goodsPhoto;
	private String goodsName;
	private String goodsPrice;
	private String goodsCount;
	private String goodsId;

	public String getGoodsPhoto() {
		return goodsPhoto;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
