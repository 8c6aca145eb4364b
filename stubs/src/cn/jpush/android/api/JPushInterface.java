// Plain stand-in for the push service's client: this device is never registered for pushes.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static String getRegistrationID(Context context) {
		// Always "" here; JPush returns the id once the device has registered.
		return "";
	}
}
