/*
 * Mutable holder for one order row, with every field a string and accessors. Money, score and time
 * values stay as text, so callers parse them before doing arithmetic or comparisons.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 订单列表的一行（Order/List.aspx info[]）；goods 为该订单商品的 JSON 数组文本，由各适配器再解析成 shangping_bean。
 */
public class dingdan_bean {

	private String id;
	private String orderNum;
	/**
	 * totalPrice and salePrice are separate strings; nothing here relates them, so any discount
	 * arithmetic is left to the caller.
	 */
	private String totalPrice;
	private String salePrice;
	private String score;
	private String scorePrice;
	/**
	 * sendType and shipType are separate string codes that this class gives no meaning.
	 */
	private String sendType;
	private String createTime;
	/**
	 * createTime and payMoneyTime are kept as text, with no format enforced here.
	 */
	private String payMoneyTime;
	private String userName;
	private String phoneNum;
	private String address;
	private String shipType;
	private String shopId;
	private String shopName;
	private String shopAddress;
	private String shopPhoneNum;
	/**
	 * orderStatus is a string code; compare it as text.
	 */
	private String orderStatus;
	/**
	 * Raw JSON array text; each read needs a fresh parse, and a null or malformed value is left to
	 * the parsing caller to handle.
	 */
	private String goods;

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

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScorePrice() {
		return scorePrice;
	}

	public void setScorePrice(String scorePrice) {
		this.scorePrice = scorePrice;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayMoneyTime() {
		return payMoneyTime;
	}

	public void setPayMoneyTime(String payMoneyTime) {
		this.payMoneyTime = payMoneyTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setShipType(String shipType) {
		this.shipType = shipType;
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

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopPhoneNum() {
		return shopPhoneNum;
	}

	public void setShopPhoneNum(String shopPhoneNum) {
		this.shopPhoneNum = shopPhoneNum;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}
}
