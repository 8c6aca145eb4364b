/*
 * Holds one repair record: state, date, address, description, evaluation state and id, plus four
 * separate image string fields.
 */
package com.lanrovik.yuqiaouser.bean;

public class ReportRecord {
	public String repairState;
	public String image1;
	public String image2;
	public String image3;
	public String image4;
	public String repairDate;
	public String repairAddress;
	public String describe;
	public String evaluateState;
	public String repairId;
}
