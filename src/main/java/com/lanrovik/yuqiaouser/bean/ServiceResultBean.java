/*
 * Pairs result and message strings with a list of ServiceBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class ServiceResultBean {
	public String result;
	public String message;
	public List<ServiceBean> info;
}
