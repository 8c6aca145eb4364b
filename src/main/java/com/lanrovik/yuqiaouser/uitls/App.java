/*
 * Initialises the shared ImageLoader with default settings when the app process starts; the static
 * map stays null until some caller assigns it.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.Map;

public class App extends Application {
	public static Map<String, Long> map;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}
}
