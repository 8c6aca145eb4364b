/*
 * Gathers a shop's status, identity, contact, address and counters as strings, with lists of
 * GoodsTypeBean, HotGoodsBean and RecommendGoodsBean; flags such as isCollection and isPayMoney
 * are strings too, so callers compare text rather than booleans.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class ShopDetailBean {
	public String shopStatus;
	public String shopId;
	public String goodComment;
	public String shopName;
	public String shopBussiness;
	public String shopPhoneNum;
	public String isCollection;
	public String collectionCount;
	public List<GoodsTypeBean> goodsType;
	public String date;
	public List<HotGoodsBean> hotGoods;
	public String newestGoodsCount;
	public List<RecommendGoodsBean> recommendGoods;
	public String distance;
	public String shopAddress;
	public String allGoodsCount;
	public String shopPhoto;
	public String isPayMoney;
}
