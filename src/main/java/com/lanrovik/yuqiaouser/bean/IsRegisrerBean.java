/*
 * Wraps a single isRegister string field.
 */
package com.lanrovik.yuqiaouser.bean;

public class IsRegisrerBean {
	public String isRegister;
}
