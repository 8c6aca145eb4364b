/*
 * Mutable holder for one points-redemption order; every field is a string with plain accessors,
 * including counts and scores that callers must parse.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 积分兑换订单：status "1" 待取货、"2" 已完成、"3" 已过期；address、goodsInfo 为 JSON 文本（门店、兑换的商品）
 */
public class Jifen_duihuan_Bean {

	private String id;
	private String orderNum;
	/**
	 * The status code is a string, so it is compared as text.
	 */
	private String status;
	private String createTime;
	private String endTime;
	private String getTime;
	private String sendType;
	/**
	 * Holds raw JSON text rather than a parsed object; callers parse it each time they need the
	 * store fields.
	 */
	private String address;
	private String goodsCount;
	private String totalScore;
	/**
	 * Also raw JSON text; it is parsed into duihuan_jifen_bean items.
	 */
	private String goodsInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
}
