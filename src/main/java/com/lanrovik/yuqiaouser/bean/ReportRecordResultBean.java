/*
 * Pairs result and message strings with a list of ReportRecord entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class ReportRecordResultBean {
	public String result;
	public String message;
	public List<ReportRecord> info;
}
