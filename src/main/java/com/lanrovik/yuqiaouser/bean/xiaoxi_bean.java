/*
 * Holds one message entry. The read state is a string, so a check such as "1".equals(getIsRead())
 * treats null as unread without throwing. Marking a message read locally means calling
 * setIsRead("1").
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 我的消息列表中的一条消息（MessageList 返回），isRead 为 "0" 未读、"1" 已读
 */
public class xiaoxi_bean {
	private String messageId;
	private String content;
	private String date;
	private String messageTitle;
	private String isRead;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
