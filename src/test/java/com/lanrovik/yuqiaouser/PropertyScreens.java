/*
 * Gives the property tests short ways to reach the main screen's parts under Robolectric. tab
 * drives the tab bar and drains the main looper before it reads the centre fragment's view, and
 * service builds on it to open a screen of the second tab. adapter, rows and row read list
 * contents through the list's own adapter, so header and footer rows never count. popup reads the
 * application's latest popup window, and row(table, id) reads a stub server row directly.
 */
package com.lanrovik.yuqiaouser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the property tests: the main screen's tabs, list rows and popups as the app shows them. */
public abstract class PropertyScreens extends StubServerTestBase {

	/** Selects a tab of the main screen as its tab bar does and returns the tab's view. */
	protected static View tab(MainActivity main, int index) {
		main.onTabSelected(index);
		// Running the queued main-looper tasks lets the fragment change commit; without it
		// findFragmentById can still give the previous tab's fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.center_layout).getView();
	}

	/** Logs the seed resident in and opens a service of the property tab (物业管家). */
	protected static <T extends Activity> T service(int id, Class<T> type) {
		// Index 1 is the property tab; the click starts the service's activity, which next then
		// takes from main.
		MainActivity main = login();
		tab(main, 1).findViewById(id).performClick();
		return next(main, type);
	}

	/** The list's own adapter (without the pull-to-refresh header and footer). */
	protected static Adapter adapter(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		// Unwrapping makes counts and positions skip the pull-to-refresh header and footer, so a
		// position here is an entry's index among the data rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int rows(AdapterView<?> list) {
		// A list has no adapter until the first reply sets one, so 0 is returned instead of a
		// NullPointerException, which lets polled conditions such as rows(list) == 4 run from the
		// very start.
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** The row the list's adapter draws at position, with its listeners. */
	protected static View row(AdapterView<?> list, int position) {
		// With no view to reuse, the adapter builds a fresh row on each call; it is not one of the
		// list's laid-out children, but its clicks reach the listeners the adapter attaches.
		return adapter(list).getView(position, null, list);
	}

	/** The popup window shown last, and its view with that id. */
	protected static View popup(int id) {
		// Relies on a popup having been shown already; the lookup runs inside that window's
		// content view only.
		return popup().getContentView().findViewById(id);
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static JsonObject row(String table, String id) {
		// Matches on the "id" column of the stub server's store, for checks on what the app's
		// requests changed there.
		return server.store().find(table, "id", id);
	}
}
