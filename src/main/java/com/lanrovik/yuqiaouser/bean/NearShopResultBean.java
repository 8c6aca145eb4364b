/*
 * Pairs result and message strings with a list of NearShopBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class NearShopResultBean {
	public String result;
	public String message;
	public List<NearShopBean> info;
}
