/*
 * Holds six string fields: timestamp, partnerid, sign, prepayid, noncestr and appid.
 */
package com.lanrovik.yuqiaouser.bean;

public class WenXinBean {
	public String timestamp;
	public String partnerid;
	public String sign;
	public String prepayid;
	public String noncestr;
	public String appid;
}
