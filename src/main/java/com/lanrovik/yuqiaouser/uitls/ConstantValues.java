/*
 * Holds bottom-tab fragment indices and mutable globals shared across screens: phone strings, a
 * global Context, and the chosen city, community and address, each with prompt text and an empty
 * id.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.content.Context;

public class ConstantValues {
	// 首页
	public static final int HOME_FRAGMENT_INDEX = 0;
	// 我的订单
	public static final int ORDER_FRAGMENT_INDEX = 1;
	// 我要发布
	public static final int RELEASE_FRAGMENT_INDEX = 2;
	// 社区资讯
	public static final int NEWS_FRAGMENT_INDEX = 3;
	// 个人中心
	public static final int USER_CENTER_FRAGMENT_INDEX = 4;
	
	public static String Phone="";
	
	public static String Phone_two="";
	
	public static String Phone_there="";
	
	/**
	 * Null until some caller assigns it; once set, the referenced object stays reachable for as
	 * long as this field holds it.
	 */
	public static Context Context=null;
	
	public static String chose_city="请选择所在城市";
	public static String chose_city_id="";
	public static String chose_shop="请选择所在小区";
	public static String chose_shop_id="";
	public static String chose_fang="请选择详细地址信息";
	public static String chose_fang_id="";

}
