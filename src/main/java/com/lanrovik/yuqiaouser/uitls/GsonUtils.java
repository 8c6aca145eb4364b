/*
 * Wraps one shared Gson instance. json2List builds the parameterized List<clazz> type at runtime,
 * so the elements come back as clazz objects instead of generic maps.
 */
package com.lanrovik.yuqiaouser.uitls;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与实体类互转
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T json2Bean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> List<T> json2List(String json, Class<T> clazz) {
		return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
