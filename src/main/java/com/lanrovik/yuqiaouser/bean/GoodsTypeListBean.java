/*
 * Holds a type's id, image and name, all as strings.
 */
package com.lanrovik.yuqiaouser.bean;

public class GoodsTypeListBean {
	public String typeId;
	public String typeImage;
	public String typeName;
}
