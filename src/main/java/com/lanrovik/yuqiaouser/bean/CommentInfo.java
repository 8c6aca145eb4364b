/*
 * Holds one comment's content, user name, date and id, plus an array of image strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class CommentInfo {
	public String commentContent;
	public String commentUserName;
	public String commentDate;
	public String commentId;
	public String[] commentImages;

}
