// Host part, not the app: LocalActivityManager (the tab containers) asks this on SDK 35, and
// Robolectric does not support the package-manager call behind it.
package com.lanrovik.yuqiaouser;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Named by class name with isInAndroidSdk false, because this class is not part of the public SDK
 * stubs.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Answering false treats every intent as a plain activity intent, so LocalActivityManager
        // goes on starting the tab's activity.
        return false;
    }
}
