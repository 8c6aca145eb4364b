/*
 * Gathers one goods detail: text and numeric values as strings, a nested NearShopinfo, CommentInfo
 * and NearShopTypeBean lists, and string arrays for parameters and images; callers must parse any
 * number.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class NearShoppingDetailBean {
	public String goodsName;
	public String goodsDescr;
	public String goodsPrice;
	public NearShopinfo shopInfo;
	public List<CommentInfo> comment;
	public List<NearShopTypeBean> type;
	public String[] goodsParam;
	public String[] detailImages;
	public String[] mainImages;
	public String goodsNum;
	public String insurance;
	public String goodsCount;
	public String score;
	public String scorePrice;
	public String isCollection;
	public String goodsId;
	public String useScoreCount;

}
