/*
 * Holds one reply under a comment. userId and userName identify the reply's author, and
 * replyUserId and replyUserName identify the person being answered. The display therefore reads as
 * userName replying to replyUserName.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 评论下的一条回复（userName 回复 replyUserName），Lou_ID 为所属评论的 commentId
 */
public class linli_all_there {

	private String replyUserId;
	private String replyUserName;
	private String content;
	private String userId;
	private String userName;
	/**
	 * Gson would fill this only from a JSON key spelled exactly Lou_ID.
	 */
	private String Lou_ID;

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLou_ID() {
		return Lou_ID;
	}

	public void setLou_ID(String Lou_ID) {
		this.Lou_ID = Lou_ID;
	}

}
