/*
 * Helpers the shopping tests add on top of StubServerTestBase: reading adapter rows as laid out,
 * finding the shown fragment, typing a search, holding a server path until a screen is left, and
 * recreating or closing an activity that open() registered. Each helper idles the main looper
 * first so posted binds and fragment transactions have run before a view is read.
 */
package com.lanrovik.yuqiaouser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import org.robolectric.android.controller.ActivityController;

/** What the shopping tests share: rows of the app's lists as their adapters bind them, searches. */
abstract class ShoppingTestBase extends StubServerTestBase {

	/** The row (or grid cell) the list shows at that position, the list laid out tall enough for all. */
	static View row(AdapterView<?> list, int position) {
		// Idling first lets pending binds and adapter changes apply before the layout.
		shadowOf(Looper.getMainLooper()).idle();
		// A fixed 1080 by 20000 pixel size makes the list lay out all its rows at once, so no row
		// is left unbound off screen.
		list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		// Children are indexed from the first visible row; a position that was not laid out yields
		// null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The fragment shown in the screen's container. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T shown(FragmentActivity activity, int container) {
		shadowOf(Looper.getMainLooper()).idle();
		return (T) activity.getSupportFragmentManager().findFragmentById(container);
	}

	/** Types into the search field and presses the keyboard's search key. */
	static void search(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// the field tapped: it has the focus (Robolectric keeps the activity's focus itself)
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs what while the server holds the requests to path, then lets them fail (HTTP 500) and
	 * waits for the replies: the failure comes only after what, as when the user leaves a screen
	 * and then the network drops.
	 */
	static void failingAfter(String path, Runnable what) {
		// The throwing answer makes every held request end in failure once what has run.
		answeringAfter(path, p -> {
			throw new IllegalStateException("down");
		}, what);
	}

	/** The screen open() opened, recreated from its saved state as after a rotation. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T recreated(T activity) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == activity) {
				// recreate() swaps the controller's activity, so the entry in opened now stands
				// for the new activity and settle closes that one.
				return (T) controller.recreate().get();
			}
		}
		throw new AssertionError("not opened here");
	}

	/** Closes the screen open() opened, as when the user leaves it (its fragments detached). */
	static void leave(Activity activity) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == activity) {
				// Removed first so settle does not destroy it twice; returning straight after the
				// remove keeps the for-each from throwing ConcurrentModificationException.
				opened.remove(controller);
				controller.pause().stop().destroy();
				return;
			}
		}
	}
}
