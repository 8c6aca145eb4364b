/*
 * Looks up the launcher activity the package manager names, builds it with Robolectric against the
 * stub server, waits until its latest dialog has gone or ten seconds have passed, and prints every
 * visible text of its window. print walks the view tree depth first, so the output follows the
 * layout's order.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README), not a test: runs the manifest's launcher activity against the stub server
 * and prints what its screen shows once its first replies are in.
 */
public class StartApp extends StubServerTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The wait ends after ten seconds even while a dialog stays up, before await's own fifteen
		// second timeout.
		long until = System.currentTimeMillis() + 10000;
		await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing() || System.currentTimeMillis() > until;
		});
		System.out.println("== " + launcher.getSimpleName() + " (stub server " + System.getProperty("yuqiao.server") + ")");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not visible hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString();
			// An empty field prints its hint in brackets, so input fields still show up in the
			// output.
			if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
				shown = "[" + text.getHint() + "]";
			}
			if (!shown.trim().isEmpty()) {
				System.out.println(view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
