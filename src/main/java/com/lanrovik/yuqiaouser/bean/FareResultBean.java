/*
 * Pairs result and message strings with a list of FareBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class FareResultBean {
	public String result;
	public String message;
	public List<FareBean> info;
}
