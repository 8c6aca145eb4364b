/*
 * Pairs result and message strings with a list of string-to-string maps, one map per entry.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.HashMap;
import java.util.List;

public class FaredetailResultBean {
	public String result;
	public String message;
	public List<HashMap<String, String>> info;
}
