/*
 * Holds one trading post as returned by the list and search calls. All values stay strings, so
 * ids, dates and status are compared as text. Any URL decoding or JSON parsing happens in the
 * caller. id identifies the post, while userId, userName and userImage describe the person who
 * posted it.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 邻里交易帖子：Trading/List、Trading/Search 返回的一条（文字字段为 URL 编码，images 为图片地址的 JSON 数组文本）
 */
public class linli_all {

	private String id;
	private String userId;
	private String userName;
	private String userImage;
	private String createDate;
	private String type;
	private String status;
	private String phoneNum;
	/**
	 * Stored still encoded, so a reader must decode it before display and encode it again before
	 * sending it back.
	 */
	private String title;
	private String content;
	/**
	 * Raw JSON array text rather than a list, so each reader must parse it before showing images.
	 */
	private String images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

}
