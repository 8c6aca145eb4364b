/*
 * Helpers for reaching and driving the trading screens. tradingTab opens the tab fragment, and
 * allPosts and myPosts fetch the screens its manager hosts under ids A and B. The list helpers
 * read or tap rows, footers and popups. Rows are built from the adapters instead of read from
 * laid-out children, so the helpers work without measuring the lists, and callers still wait for
 * data with await.
 */
package com.lanrovik.yuqiaouser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Ways into the neighbour trading screens as the app joins them (tab 邻里交易 and what it hosts). */
abstract class TradingTestBase extends StubServerTestBase {

	/** Taps the bottom bar's third tab (邻里交易) and returns the fragment it shows. */
	static ReleaseFragment tradingTab(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		// Idling the main looper lets the fragment switch and its posted work run before the
		// fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ReleaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.center_layout);
	}

	/** The tab's first page: every resident's posts. */
	static LinlijiaoyiquanbuActivity allPosts(ReleaseFragment tab) {
		return (LinlijiaoyiquanbuActivity) tab.manager.getActivity("A");
	}

	/** The tab's second page: the resident's own posts. */
	static LinlijiaoyiwodeActivity myPosts(ReleaseFragment tab) {
		return (LinlijiaoyiwodeActivity) tab.manager.getActivity("B");
	}

	/** The rows a list shows, without its header and footer (none before its first reply). */
	static List<View> rows(AbsListView list) {
		List<View> rows = new ArrayList<View>();
		// A list with a header or footer wraps its adapter. Unwrapping leaves only the data rows,
		// and a null adapter gives no rows.
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row on every call, so the rows
			// are snapshots of the data at the time of the call.
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** The titles of the posts a list screen shows, top to bottom. */
	static List<String> titles(Activity screen, int listId) {
		List<String> titles = new ArrayList<String>();
		for (View row : rows((ListView) screen.findViewById(listId))) {
			titles.add(text(row, R.id.textView_linli_title));
		}
		return titles;
	}

	/** The row of the post with that title. */
	static View post(Activity screen, int listId, String title) {
		for (View row : rows((ListView) screen.findViewById(listId))) {
			if (text(row, R.id.textView_linli_title).equals(title)) {
				return row;
			}
		}
		// Fails the test, naming the title, when no row has it.
		throw new AssertionError("no post " + title);
	}

	/** Taps the list's footer (加载更多). */
	static void loadMore(AutoReFreshListView list) {
		ListAdapter adapter = list.getAdapter();
		// Uses the wrapping adapter, whose last position is the footer, so getCount() - 1 taps
		// 加载更多.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down from its top. */
	static void pull(AutoReFreshListView list) {
		long now = SystemClock.uptimeMillis();
		// Down at y=10 and up 300 ms later at y=400: a 390-pixel drag that starts at the top of
		// the list.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The popup window shown last. */
	static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	/** Opens a post from a list by tapping its row; returns the detail once it shows the post. */
	static LinlixiangqingActivity openPost(Activity list, int listId, String title) {
		post(list, listId, title).performClick();
		LinlixiangqingActivity detail = next(list, LinlixiangqingActivity.class);
		await(() -> text(detail, R.id.textView_linli_xiangxititle).equals(title));
		return detail;
	}
}
