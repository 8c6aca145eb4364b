/*
 * Pairs result and message strings with a list of IdealBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class IdealResultBean {
	public String result;
	public String message;
	public List<IdealBean> info;
}
