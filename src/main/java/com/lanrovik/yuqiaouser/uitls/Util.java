/*
 * Reads and writes strings in one private SharedPreferences file named by PREFS, builds
 * image-loader display options, and shows short toasts. Every method is static and needs a
 * Context.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 工具类：本地保存的字符串（登录状态等）、图片显示选项、提示
 */
public class Util {
	private static final String PREFS = "yuqiao";

	// 保存字符串
	public static void saveStrmessage(String key, String value, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its success result is ignored.
		sp.edit().putString(key, value).commit();
	}

	// 读取字符串，没有时为""
	public static String getStrmessage(String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A missing key returns "" rather than null, so callers can test isEmpty.
		return sp.getString(key, "");
	}

	// 图片加载中、地址为空、加载失败时都显示该图
	public static DisplayImageOptions lunbo(int imageRes) {
		// Memory and disk caching are both enabled, so a URL that is still cached is not
		// downloaded again.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(imageRes)
				.showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public static void t(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
