/*
 * Converts between pixels and dp using the display density from the context's resources. Adding
 * 0.5 before truncating rounds non-negative results to the nearest integer; for example, dip2px of
 * 7 at density 1.5 gives 10.5 + 0.5, which is 11.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.content.Context;

/**
 * 像素与dp换算
 */
public class DensityUtil {

	/**
	 * 把px值换算成dp值（四舍五入）
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 把dp值换算成px值（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
