/*
 * Screen-driving steps that the account tests share, built on StubServerTestBase's helpers.
 * follow() keeps a screen's controller so that back() can later replay a return to that screen.
 * The tap helpers idle the main looper, so any work a tap posts has run before they return.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Steps the account tests share (not a test). */
public abstract class AccountScreens extends StubServerTestBase {

	/** Like next(), but keeps the screen's controller, so the test can come back to it. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		// Takes the intent out of the queue of started activities, so a later look at that queue
		// sees only newer starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("expected " + type.getSimpleName() + " to start", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller); // closed at the test's end, as the screens open() opens
		// setup() runs the screen through create, start and resume with the intent that was
		// followed.
		return controller.setup();
	}

	/** Back on the screen after the one it opened closed: its onResume runs again. */
	static <T extends Activity> T back(ActivityController<T> screen) {
		return screen.pause().resume().get();
	}

	/** Waits for the list's rows, then taps the one at position (a picker screen closes on it). */
	static void pick(Activity screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// No row view is passed, and the item id given is the position itself.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the bottom bar's tab and lets the fragment change happen. */
	static void tab(MainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A screen's private field (what a reply left there that the screen doesn't show). */
	static Object field(Object screen, String name) {
		try {
			// Looks only at the screen's own class, not at its superclasses.
			Field field = screen.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(screen);
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field fails the test with an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
