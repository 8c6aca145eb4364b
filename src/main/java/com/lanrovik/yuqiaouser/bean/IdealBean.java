/*
 * Holds complaint id, content, date, object and reply details, all as strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class IdealBean {
	public String complainId;
	public String complainContent;
	public String complainDate;
	//类型
	public String complainObject;
	public String isReply;
	public String replyDate;
	public String replyContent;
}
