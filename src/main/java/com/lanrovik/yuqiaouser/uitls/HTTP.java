/*
 * Wraps one shared asynchronous HTTP client and the progress and alert dialogs used by screens.
 * get and post put Const.url in front of a relative endpoint path, while post_history puts
 * Const.url_one in front; results go to the caller's handler. showdialog and diddialog manage a
 * plain ProgressDialog. The SweetAlertDialog helpers share one static pDialog: showloadlog or
 * showifsuccess creates it, and dianointernet, backapplog, nomallog and didloadlog only act on the
 * one created last, so a creator must run first.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tandong.sa.loopj.AsyncHttpClient;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

/**
 * HTTP请求类
 */
public class HTTP {
	//基础URL
	private static final String BASE_URL = Const.url;
	//线上URL
	private static final String HISTORY_URL = Const.url_one;

	/**
	 * Holds only the latest dialog; diddialog closes that one and throws if showdialog never ran.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * Replaced by each showloadlog or showifsuccess call, so an earlier dialog still showing is no
	 * longer reachable from here.
	 */
	private static SweetAlertDialog pDialog = null;

	// 创建一个client
	private static AsyncHttpClient client = new AsyncHttpClient();

	// get请求
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The same client serves every call, so its settings apply to all requests.
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	// post请求
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	// 返回真正的网址
	private static String getAbsoluteUrl(String relativeUrl) {
		// Copied from Const.url when this class initializes, so the base is fixed for the life of
		// the process.
		return BASE_URL + relativeUrl;
	}

	// 历史数据post请求
	public static void post_history(String url, RequestParams params,
									AsyncHttpResponseHandler responseHandler) {
		// Despite its name, this prefixes Const.url_one, not Const.url_history.
		client.post(getAbsoluteUrl_history(url), params, responseHandler);
	}

	// 返回历史数据的真正网址
	private static String getAbsoluteUrl_history(String relativeUrl) {
		return HISTORY_URL + relativeUrl;
	}

	/**
	 * @param context
	 *            上下文
	 * @param dialogtext
	 *            提示
	 */
	public static void showdialog(Context context, String dialogtext) {
		progressDialog = new ProgressDialog(context);
		// A null text falls back to the default loading message.
		if (dialogtext == null) {
			progressDialog.setMessage("正在加载数据中请稍后...");
		} else {
			progressDialog.setMessage(dialogtext);
		}
		// Touching outside the dialog does not close it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 关闭提示框
	 */
	public static void diddialog() {
		progressDialog.dismiss();
	}

	public static void showloadlog(Context context, String TitleText) {
		pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		if (TitleText == null) {
			pDialog.setTitleText("正在加载数据中请稍后...");
		} else {
			pDialog.setTitleText(TitleText);
		}
		pDialog.setCancelable(false);
		pDialog.show();
	}


	public static void showifsuccess(Context context,boolean ifsuccess,String title) {
		// Built as a progress dialog and then switched to the success or error type before it is
		// shown.
		pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		if (ifsuccess){
			pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			pDialog.setTitleText(title);
			pDialog.setConfirmText("确认");
			pDialog.setCancelText("取消");
		}else {
			pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			pDialog.setTitleText(title);
			// In the error case only a cancel button labelled for confirmation is set.
			pDialog.setCancelText("确认");
		}
		pDialog.show();
	}

	public static void didloadlog() {
		pDialog.dismissWithAnimation();
	}

	/**
	 * Restyles the current pDialog in place without showing it; a title value of 500 yields
	 * "网络错误500".
	 */
	public static void  dianointernet(int title) {
		pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
		pDialog.setTitleText("网络错误" + title);
		pDialog.setContentText("请检查您的网络！");
		pDialog.setConfirmText("确认");
		pDialog.setCancelText("取消");
	}

	public static void backapplog(final Context context) {
		pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
		pDialog.setTitleText("退出");
		pDialog.setContentText("确定退出哎哟帮帮吗？");
		pDialog.setConfirmText("确认");
		pDialog.setCancelText("取消");
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				((Activity)context).finish();
				// Finishes the activity first, so the context must be an Activity or the cast
				// throws.
				pDialog.dismissWithAnimation();
			}
		});
	}

	public static void nomallog(final Context context,String title,final String text) {
		pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
		pDialog.setTitleText(title);
		pDialog.setContentText(text);
		pDialog.setConfirmText("呼叫");
		pDialog.setCancelText("取消");
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text));
				// Required when the context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}


}
