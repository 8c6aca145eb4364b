/*
 * Public fields carry the type id, title and child types, while the expansion flag is private
 * behind accessors and starts as false.
 */
package com.lanrovik.yuqiaouser.bean;

import java.util.List;

/**
 * 店铺的一级商品分类及其二级分类；isflag 只在本地记录展开状态，服务器不返回
 */
public class GoodsTypeBean {
	public String typeId;
	public String typeTitle;
	public List<SencodeTypesBean> sencodeTypes;
	private boolean isflag;

	public boolean isIsflag() {
		return isflag;
	}

	public void setIsflag(boolean isflag) {
		this.isflag = isflag;
	}
}
