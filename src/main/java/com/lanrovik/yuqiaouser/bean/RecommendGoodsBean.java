/*
 * Holds a goods entry's photo, description, id, count, price and name as strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class RecommendGoodsBean {
	public String goodsPhoto;
	public String goodsDescr;
	public String goodsId;
	public String goodsCount;
	public String goodsPrice;
	public String goodsName;
}
