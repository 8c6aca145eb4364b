/*
 * Holds the same fields as ScoreShopBean plus exchangePersonNum, stock and two image arrays, with
 * addresses as a ScoreShopAddressBean list.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class ScoreDetialBean {
	public String id;
	public String name;
	public String photo;
	public String score;
	public String descr;
	public String exchangePersonNum;
	public String[] detailImages;
	public String[] mainImages;
	public String stock;
	public List<ScoreShopAddressBean> address;
}
