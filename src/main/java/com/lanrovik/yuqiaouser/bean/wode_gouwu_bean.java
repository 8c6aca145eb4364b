/*
 * Holds one shop's group in the cart. goods keeps the raw JSON, and the shop_care_bean list holds
 * the parsed items, for example from GsonUtils.json2List(getGoods(), shop_care_bean.class).
 * Setting one does not refresh the other, so callers must keep the two in step. goodsmsage is
 * stored per shop, so each shop carries its own buyer note at checkout.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

/**
 * 购物车中的一家店铺：goods 为该店商品的 JSON 文本，shop_care_bean 为解析后的商品，goodsmsage 为结算时的买家留言
 */
public class wode_gouwu_bean {
	private String shopId;
	private String shopName;
	private String goods;
	private String goodsmsage;
	private List<shop_care_bean> shop_care_bean;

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

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getGoodsmsage() {
		return goodsmsage;
	}

	public void setGoodsmsage(String goodsmsage) {
		this.goodsmsage = goodsmsage;
	}

	public List<shop_care_bean> getShop_care_bean() {
		return shop_care_bean;
	}

	public void setShop_care_bean(List<shop_care_bean> shop_care_bean) {
		this.shop_care_bean = shop_care_bean;
	}
}
