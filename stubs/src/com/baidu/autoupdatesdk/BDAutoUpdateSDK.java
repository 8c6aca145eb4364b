// Small working replacement for the update service's client: asks the stub server (system
// property yuqiao.server) for the newest version, GET update/latest.json, and calls back on the
// main thread with an AppUpdateInfo only when that version is newer than the app's own
// versionName, else with null.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(final Context context, final CPCheckUpdateCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AppUpdateInfo info = newer(context);
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onCheckUpdateCallback(info, null);
					}
				});
			}
		}).start();
	}

	private static AppUpdateInfo newer(Context context) {
		String server = System.getProperty("yuqiao.server");
		if (server == null) {
			return null;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "update/latest.json").openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONObject latest = new JSONObject(out.toString("UTF-8"));
			String own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			String offered = latest.getString("versionName");
			if (compare(offered, own) <= 0) {
				return null;
			}
			return new AppUpdateInfo(latest.getString("name"), offered, latest.getString("url"),
					latest.getString("changeLog"), latest.getLong("size"));
		} catch (Exception e) {
			// Every failure, including a version part that Integer.parseInt rejects in compare,
			// reaches the callback as null, the same answer as no newer version.
			return null;
		}
	}

	/** Compares dotted version names part by part as numbers. */
	static int compare(String a, String b) {
		// Missing parts count as 0 and parts compare as numbers: "1.10" beats "1.9" because 10 >
		// 9, and "2" equals "2.0".
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
