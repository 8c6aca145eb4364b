/*
 * Sends form POSTs through one shared asynchronous client, prefixing each relative path with
 * Const.url_one. It also shows or dismisses a single shared progress dialog around such calls.
 * Because the dialog reference is static, showdialog must run before diddialog, and a second
 * showdialog replaces the reference so that diddialog dismisses only the newest dialog.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.app.ProgressDialog;
import android.content.Context;

import com.tandong.sa.loopj.AsyncHttpClient;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

/**
 * 物业管家（PropertyManager）接口的请求类，走线上接口地址
 */
public class HTTPS {
	private static final String BASE_URL = Const.url_one;

	private static ProgressDialog progressDialog = null;

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Returns immediately; the result arrives later on responseHandler.
		client.post(BASE_URL + url, params, responseHandler);
	}

	public static void showdialog(Context context, String dialogtext) {
		progressDialog = new ProgressDialog(context);
		// A null text falls back to the default loading message.
		progressDialog.setMessage(dialogtext == null ? "正在加载数据中请稍后..." : dialogtext);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void diddialog() {
		progressDialog.dismiss();
	}
}
