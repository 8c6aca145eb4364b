/*
 * Keeps a goods list and a shops list behind getters and setters; setters store the given list
 * reference, and getters return null until set.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class HomeBean {

	private List<HomeGoodsBean> goods;
	private List<HomeShopsBean> shops;

	public List<HomeGoodsBean> getGoods() {
		return goods;
	}
	public void setGoods(List<HomeGoodsBean> goods) {
		this.goods = goods;
	}
	public List<HomeShopsBean> getShops() {
		return shops;
	}
	public void setShops(List<HomeShopsBean> shops) {
		this.shops = shops;
	}
}
