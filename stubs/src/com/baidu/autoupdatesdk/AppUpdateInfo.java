// Update service replacement (see BDAutoUpdateSDK): the newest version the server offers.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
	private final String appSname;
	private final String appVersionName;
	private final String appUrl;
	private final String appChangeLog;
	private final long appSize;

	AppUpdateInfo(String appSname, String appVersionName, String appUrl, String appChangeLog, long appSize) {
		this.appSname = appSname;
		this.appVersionName = appVersionName;
		this.appUrl = appUrl;
		this.appChangeLog = appChangeLog;
		this.appSize = appSize;
	}

	public String getAppSname() {
		return appSname;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAppChangeLog() {
		return appChangeLog;
	}

	public long getAppSize() {
		return appSize;
	}
}
