/*
 * Pairs result and message strings with a list of GoodsTypeListBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class SelectMoreResultBean {
	public String result;
	public String message;
	public List<GoodsTypeListBean> info;
}
