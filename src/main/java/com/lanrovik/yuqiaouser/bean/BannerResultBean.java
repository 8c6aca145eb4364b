/*
 * Pairs result and message strings with a list of BannerBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class BannerResultBean {

	public String result;
	public String message;
	public List<BannerBean> info;
}
