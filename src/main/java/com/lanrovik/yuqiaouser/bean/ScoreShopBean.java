/*
 * Holds id, name, photo, score and description strings with a ScoreShopAddressBean list.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class ScoreShopBean {
	public String id;
	public String name;
	public String photo;
	public String score;
	public String descr;
	public List<ScoreShopAddressBean> address;
}
