/*
 * Offers an app upgrade and installs it. showVersionDlg shows a dialog, and its confirm button
 * starts DownloadVerTask with the version name. The task streams the file at appurl into the app's
 * external files directory and reports bytes read to a progress dialog kept in an outer-class
 * field. When it finishes it either shows a failure toast or hands the file to the system
 * installer through installApk. The constructor's url and size must be set before the dialog is
 * shown, because the task reads them from the outer instance.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CheckVerUtil {

	private static final String TAG = CheckVerUtil.class.getName();

	private ProgressDialog progDlgDownloadApk;
	private String appurl;
	private String appname;
	/**
	 * The progress dialog's maximum comes from this value, cast to int, and progress counts bytes
	 * read, so it must be a byte count for the bar to fill exactly.
	 */
	private long appsize;
	/** 升级提示对话框 */
	private AlertDialog dlgVersion;
	Context context;

	public CheckVerUtil(Context context, String appurl, String appname,
			long appsize) {
		this.context = context;
		this.appurl = appurl;
		this.appname = appname;
		this.appsize = appsize;

	}

	/**
	 * The context passed here, not the constructor's field, is the one the download task and its
	 * dialogs use; appVersionName reaches the task as params[0].
	 */
	public void showVersionDlg(final Context context, final String appVersionName,
			String appChangeLog) {
		dlgVersion = new AlertDialog.Builder(context)
				.setTitle("更新提示")
				.setMessage(appChangeLog)
				.setPositiveButton("升级", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This refers to the field assigned just above, which is set before any
						// click can happen.
						dlgVersion.cancel();
						// 下载apk并安装.
						new DownloadVerTask(context).execute(appVersionName);
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();

		dlgVersion.show();
	}

	/**
	 * 下载apk安装包
	 */
	class DownloadVerTask extends AsyncTask<String, Integer, Integer> {

		/** 当前下载升级包的版本 */
		private String versionInfo;
		/** 已下载升级包的大小 */
		private int currDownSize = 0;

		private Context context;

		/**
		 * Set in doInBackground only after the status check passes, and read in onPostExecute only
		 * when the result is 0.
		 */
		private String apkPath;

		public DownloadVerTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			progDlgDownloadApk = new ProgressDialog(context);
			progDlgDownloadApk
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progDlgDownloadApk.setTitle("正在现在更新包");
			progDlgDownloadApk.show();
		}

		@Override
		protected Integer doInBackground(String... params){

			versionInfo = params[0];
			progDlgDownloadApk.setMax((int)appsize);

			// 先判断是否存在sdcard.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Result codes: -1 means no mounted external storage, -3 a non-200 response, -2 an
				// exception and 0 success; onPostExecute treats every non-zero code the same way.
				return -1;
			}

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet getApk= new HttpGet(appurl);

			HttpResponse response = null;
			HttpEntity entity = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;
			
			try {
				response = httpClient.execute(getApk);
				entity = response.getEntity();
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return -3;
				}

				inputStream = entity.getContent();
				
				// The fixed file name means each download overwrites the previous package.
				apkPath = context.getExternalFilesDir(null).getAbsolutePath() + "/HealthCabin.apk";
				File apkFile = new File(apkPath);
				fos = new FileOutputStream(apkFile);

				byte[] buffer = new byte[1024];
				int len = -1;
				// Reads up to 1024 bytes at a time; for a 2500-byte body the reads return 1024,
				// 1024 and 452, so the published totals are 1024, 2048 and 2500.
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					currDownSize+=len;
					publishProgress(currDownSize);
				}

				return 0;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return -2;
			} catch (IOException e) {
				e.printStackTrace();
				return -2;
			} finally {

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Runs on every exit path, including the early -3 return, so the client's
				// connections are released.
				httpClient.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Checking isShowing avoids cancelling a dialog that was already closed.
			if (progDlgDownloadApk != null && progDlgDownloadApk.isShowing()) {
				progDlgDownloadApk.cancel();
			}

			if (0 != result) {
				// 通知用户下载失败.
				Toast.makeText(context, "抱歉，下载安装包失败，请稍后重试",
						Toast.LENGTH_LONG).show();
			} else {
				// 下载完毕, 安装apk文件.
				installApk(context, apkPath);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Now we use a progress dialog for showing the progress.
			progDlgDownloadApk.setProgress(values[0]);
		}

	}

	/**
	 * 安装Apk.
	 * 
	 * @param context
	 * @param apkPath
	 */
	private void installApk(Context context, String apkPath) {

		Intent i = new Intent();
		// Needed because startActivity may be called from a context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);

		File file = new File(apkPath);
		// The package-archive MIME type is what makes the system send this view intent to the
		// installer.
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

		context.startActivity(i);
	}
}
