/*
 * Holds a typeTitle and a typeId, both strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class SencodeTypesBean {
	public String typeTitle;
	public String typeId;
}
