/*
 * Keeps a comment and its replies as two unparsed JSON strings, so each must be decoded
 * separately, for example with GsonUtils, before display.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 帖子详情里的一条评论：comment 为评论的 JSON 对象文本，reply 为它的回复的 JSON 数组文本
 */
public class linli_all_two {

	private String comment;
	private String reply;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

}
