/*
 * Pairs result and message strings with a list of ScoreShopBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class ScoreShopResultBean {
	public String result;
	public String message;
	public List<ScoreShopBean> info;
}
