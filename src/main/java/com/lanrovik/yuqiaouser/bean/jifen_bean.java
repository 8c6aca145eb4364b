/*
 * Holds one points-detail entry as five strings and validates nothing. A non-numeric score, or an
 * endTime earlier than startTime, passes through unchanged to whatever displays it.
 */
package com.lanrovik.yuqiaouser.bean;

/**
 * 积分明细的一条：标题、说明、积分数（"20" 显示为 "20积分"）、起止时间
 */
public class jifen_bean {

	private String title;
	private String content;
	/**
	 * Only the bare number is stored here; the unit text is added at display time.
	 */
	private String score;
	private String startTime;
	private String endTime;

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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
