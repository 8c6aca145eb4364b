/*
 * Holds one entry from the user's own-reply list. title and publishUserId belong to the post that
 * was replied to, while userId, userName, content and replyDate describe the reply itself. Every
 * value stays a string, so replyDate is neither parsed nor used for ordering here.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 我的回帖：Trading/myReplyList 返回的一条，id 为所属帖子，publishUserId 为发帖人
 */
public class linli_wode_huitie {

	private String id;
	private String publishUserId;
	private String replyDate;
	private String title;
	/**
	 * The replier, which is distinct from publishUserId, the post's author.
	 */
	private String userId;
	private String content;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublishUserId() {
		return publishUserId;
	}

	public void setPublishUserId(String publishUserId) {
		this.publishUserId = publishUserId;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
