/*
 * Pairs result and message strings with a list of AddressBean entries in info.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

public class AddressResultBean {
	public String result;
	public String message;
	public List<AddressBean> info;
}
