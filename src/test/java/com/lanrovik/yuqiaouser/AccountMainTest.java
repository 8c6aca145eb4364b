/*
 * Tests of what the main screen does on its own. At start-up it checks for updates: the "更新提示"
 * dialog appears only when the stub server lists a newer version, and accepting it installs the
 * file that was downloaded. The screen's five bottom tabs are also checked, together with the
 * double back press that leaves the app.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/** Issue 5, jobs 8 and 9: the update check at start-up; the main screen's tabs. */
public class AccountMainTest extends AccountScreens {

	/** The update dialog shown on the main screen, or null. */
	private static AlertDialog updateDialog() {
		// Searches every dialog shown so far and returns only one that is still on screen and has
		// the matching title, so a dismissed dialog is never returned.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& "更新提示".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void startUpOffersANewerVersionAndDownloadsItFromTheServer() throws Exception {
		JsonObject version = new JsonObject();
		version.addProperty("name", "煜桥管家");
		version.addProperty("versionName", "1.1");
		version.addProperty("url", "update/yuqiao-1.1.apk");
		version.addProperty("changeLog", "修复了登录的问题");
		version.addProperty("size", 22);
		// The inserted version record makes the server offer version 1.1 to the start-up check.
		server.store().insert("versions", version);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		MainActivity main = login();
		await(() -> updateDialog() != null);
		AlertDialog dialog = updateDialog();
		// The dialog's message is the version's changeLog.
		assertEquals("修复了登录的问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent it returns, unlike the peek used in the wait
		// just above.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installed file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/update/yuqiao-1.1.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// kept in the app's own folder, not on shared storage where any app may replace it
		assertEquals(main.getExternalFilesDir(null), new File(install.getData().getPath()).getParentFile());
	}

	@Test
	public void startUpWithoutANewerVersionShowsNoUpdateDialog() {
		MainActivity main = login();
		// a check made after the screen's own has answered too
		AtomicBoolean answered = new AtomicBoolean();
		BDAutoUpdateSDK.cpUpdateCheck(main, (AppUpdateInfo info, com.baidu.autoupdatesdk.AppUpdateInfoForInstall i) -> answered.set(true));
		// Once this answer has come, a missing dialog means no dialog will appear, not that it has
		// not been shown yet.
		await(answered::get);
		assertEquals(null, updateDialog());
	}

	@Test
	public void theFiveTabsShowTheirScreensAndBackTwiceLeaves() {
		MainActivity main = login();
		// The online count is loaded first, so the check after the tab loop compares against a
		// value that has already arrived.
		await(() -> text(main, R.id.right_tv).equals("在线人数:1人"));
		String[] titles = {"", "物业管家", "邻里交易", "周边商圈", "个人中心"};
		Class<?>[] screens = {HomeFragment.class, OrderFragment.class, ReleaseFragment.class, ShoppingFragment.class, UserConterFragment.class};
		// The tabs go from last to first, so every step is a real switch and the home tab is
		// reached last.
		for (int i = 4; i >= 0; i--) {
			tab(main, i);
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.center_layout);
			assertEquals(screens[i], shown.getClass());
			assertEquals(titles[i], text(main, R.id.title_tv));
		}
		// Switching tabs leaves the online count as it was.
		assertEquals("在线人数:1人", text(main, R.id.right_tv));

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press only warns; the second one, straight after it, finishes the screen.
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
