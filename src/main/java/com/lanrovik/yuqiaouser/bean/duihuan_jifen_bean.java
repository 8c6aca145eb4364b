/*
 * Mutable holder for one redeemed item, with all fields as strings and plain accessors.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 积分兑换订单里的商品（由订单的 goodsInfo 解析），createTime、endTime 为有效期
 */
public class duihuan_jifen_bean {

	private String id;
	private String name;
	private String photo;
	/**
	 * score is text; parse it before adding it to a total.
	 */
	private String score;
	private String descr;
	/**
	 * The validity window is two strings, and nothing here checks their order.
	 */
	private String createTime;
	private String endTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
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
}
