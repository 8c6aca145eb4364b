/*
 * Pairs result and message strings with a list of SelectVillageBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class VillageResultBean {
	public String result;
	public String message;
	public List<SelectVillageBean> info;
}
