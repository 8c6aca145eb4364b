/*
 * Drives the neighbour trading list screens as a logged-in resident against the stub server: the
 * all-posts page the trading tab hosts, its paging footer, pull to refresh, category popup and
 * search box, the resident's own page, and the tab fragment's lifecycle. Each test reaches the
 * screens through TradingTestBase helpers and waits on what the lists render, because replies
 * arrive asynchronously. Tests that replace a server route put it back in finally, so later tests
 * get the normal replies.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Issue 9, jobs 1-3: browse the posts by page and category, search them, see one's own. */
public class TradingListTest extends TradingTestBase {
	/**
	 * Resource id of the all-posts list, passed as the listId to titles and post and cast for the
	 * footer and pull helpers.
	 */
	private static final int ALL = R.id.livsview_linli_quanbulistview;

	@Test
	public void browsePagesNewestFirstPickACategoryAndRefresh() {
		ReleaseFragment tab = tradingTab(login());
		LinlijiaoyiquanbuActivity all = allPosts(tab);
		// The first page holds ten posts, newest first. The footer tap adds the remaining two, so
		// twelve rows means page two was appended rather than swapped in.
		await(() -> titles(all, ALL).size() == 10);
		assertEquals("蓝牙音箱转让", titles(all, ALL).get(0));
		loadMore((AutoReFreshListView) all.findViewById(ALL));
		await(() -> titles(all, ALL).size() == 12);
		assertEquals("九成新实木餐桌转让", titles(all, ALL).get(11));

		// Tapping the header opens the category popup. Item 2 of its six must be stored under
		// Const.LINLI_TOP and echoed in the header before the filtered list is awaited.
		tab.getView().findViewById(R.id.text1_dingdan).performClick();
		GridView categories = (GridView) popup().findViewById(R.id.select_linli_top);
		assertEquals(6, categories.getAdapter().getCount());
		categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
		assertEquals("数码电器", Util.getStrmessage(Const.LINLI_TOP, all));
		assertEquals("数码电器", text(tab.getView(), R.id.text1_dingdan));
		await(() -> titles(all, ALL).equals(Arrays.asList("蓝牙音箱转让", "出一台电饭煲", "闲置平板电脑出售")));

		// Deleting post 7 on the server shows only after a pull, and the pull must keep the chosen
		// category: 出一台电饭煲 drops out and the other two stay.
		server.store().remove("trading_posts", server.store().find("trading_posts", "id", "7"));
		pull((AutoReFreshListView) all.findViewById(ALL));
		await(() -> titles(all, ALL).equals(Arrays.asList("蓝牙音箱转让", "闲置平板电脑出售")));
	}

	@Test
	public void searchFindsTitleAndTextAndClearingBringsThePagedListBack() {
		LinlijiaoyiquanbuActivity all = allPosts(tradingTab(login()));
		AutoReFreshListView list = (AutoReFreshListView) all.findViewById(ALL);
		await(() -> titles(all, ALL).size() == 10);
		loadMore(list);
		await(() -> titles(all, ALL).size() == 12);

		// One search character matches titles and texts alike, and the three results replace all
		// twelve paged rows.
		type(all, R.id.editText_content, "车");
		click(all, R.id.textView_suosou_butn);
		await(() -> titles(all, ALL).equals(Arrays.asList("地下车位出租", "周末拼车去苏州", "自家代步车转让")));

		// cleared: the first page again, and paging and refresh work again
		type(all, R.id.editText_content, "");
		click(all, R.id.textView_suosou_butn);
		await(() -> titles(all, ALL).size() == 10 && titles(all, ALL).get(0).equals("蓝牙音箱转让"));
		loadMore(list);
		await(() -> titles(all, ALL).size() == 12);
		// Post 12 is the newest, so after a pull the first page of ten starts with the post below
		// it.
		server.store().remove("trading_posts", server.store().find("trading_posts", "id", "12"));
		pull(list);
		await(() -> titles(all, ALL).size() == 10 && titles(all, ALL).get(0).equals("落地灯便宜出"));
	}

	@Test
	public void myPostsAreTheResidentsOwnEachWithDeleteInsteadOfReport() {
		ReleaseFragment tab = tradingTab(login());
		// text2_dingdan switches the tab to its second hosted page before myPosts looks that page
		// up.
		tab.getView().findViewById(R.id.text2_dingdan).performClick();
		LinlijiaoyiwodeActivity mine = myPosts(tab);
		int list = R.id.livsview_linli_wodelistview;
		await(() -> titles(mine, list).equals(Arrays.asList("落地灯便宜出", "三室两厅出售", "出一台电饭煲",
				"周末拼车去苏州", "自家代步车转让", "九成新实木餐桌转让")));
		// Every row of one's own list offers delete and hides report.
		for (View row : rows((AbsListView) mine.findViewById(list))) {
			assertEquals(View.VISIBLE, row.findViewById(R.id.button_shangchulinli).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.relout_jubao).getVisibility());
		}
	}

	@Test
	public void afterAFailedLoadTheListStillSearchesLoadsTheMissedPageAndRefreshes() {
		MainActivity main = login();
		// A one-element array carries the fragment out of the lambda, because a lambda cannot
		// assign a local variable.
		ReleaseFragment[] tab = new ReleaseFragment[1];
		// The tab is opened inside failing, so its first page request is the one that fails;
		// awaitReplies waits for that reply within the block.
		failing("Trading/List.aspx", () -> {
			tab[0] = tradingTab(main);
			awaitReplies();
		});
		LinlijiaoyiquanbuActivity all = allPosts(tab[0]);
		AutoReFreshListView list = (AutoReFreshListView) all.findViewById(ALL);
		// the first page failed: searching and clearing the search still fill the list
		type(all, R.id.editText_content, "车");
		click(all, R.id.textView_suosou_butn);
		await(() -> titles(all, ALL).size() == 3);
		type(all, R.id.editText_content, "");
		click(all, R.id.textView_suosou_butn);
		await(() -> titles(all, ALL).size() == 10);

		// a failed load-more or refresh: the next one goes out, asking for the page missed
		failing("Trading/List.aspx", () -> {
			loadMore(list);
			awaitReplies();
		});
		// Twelve is the ten already shown plus page two, so a failed footer tap leaves the next
		// tap asking for the same page.
		loadMore(list);
		await(() -> titles(all, ALL).size() == 12);
		failing("Trading/List.aspx", () -> {
			pull(list);
			awaitReplies();
		});
		pull(list);
		await(() -> titles(all, ALL).size() == 10);
	}

	@Test
	public void aPostWithoutPicturesShowsNoneInARowThatShowedAnothersPictures() {
		// An array again, because the replacement route refers to list[0] (the route that
		// server.on hands back), and list[0] is assigned only after the lambda is built. The
		// replacement answers as usual and then sets the second post's images to JSON null.
		StubServer.Route[] list = new StubServer.Route[1];
		// the server sends the second post's pictures as null (the app reads "")
		list[0] = server.on("Trading/List.aspx", p -> {
			JsonObject reply = list[0].answer(p);
			reply.getAsJsonArray("info").get(1).getAsJsonObject().add("images", JsonNull.INSTANCE);
			return reply;
		});
		LinlijiaoyiquanbuActivity all;
		try {
			all = allPosts(tradingTab(login()));
			await(() -> titles(all, ALL).size() == 10);
		} finally {
			// Putting the saved route back keeps the null-images reply away from other tests even
			// when the wait fails.
			server.on("Trading/List.aspx", list[0]);
		}
		ListView view = (ListView) all.findViewById(ALL);
		// getAdapter returns a HeaderViewListAdapter around the posts. The wrapped adapter is
		// asked directly, so positions 0 and 1 are posts and not the header.
		ListAdapter posts = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		View row = posts.getView(0, null, view);
		GridView pictures = (GridView) row.findViewById(R.id.listview_linli_image);
		assertEquals(1, pictures.getAdapter().getCount());
		// Binding post 1 into row 0's recycled view must empty a picture grid that showed one
		// picture. Stale pictures would leave the count at 1.
		posts.getView(1, row, view);
		assertEquals(0, pictures.getAdapter().getCount());
	}

	@Test
	public void theTabsRebuiltViewHostsNewScreensAndItResumesAndPausesTheOneItShows() {
		MainActivity main = login();
		ReleaseFragment tab = tradingTab(main);
		LinlijiaoyiquanbuActivity before = allPosts(tab);
		// its view torn down and built again, the fragment kept (as from the back stack)
		main.getSupportFragmentManager().beginTransaction().detach(tab).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(tab).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// The old hosted screen must be destroyed, and a new one is looked up from the same
		// manager.
		assertTrue(before.isDestroyed());
		LinlijiaoyiquanbuActivity all = allPosts(tab);
		await(() -> titles(all, ALL).size() == 10);

		Activity shown = tab.manager.getCurrentActivity();
		assertTrue(resumed(shown));
		// Finds the controller that built main among those the base opened, so that main's pause
		// and resume can be driven.
		ActivityController<?> controller = opened.stream().filter(c -> c.get() == main).findFirst().get();
		controller.pause();
		assertFalse(resumed(shown));
		// Main is resumed again, leaving it as it was found.
		controller.resume();
	}

	/**
	 * Activity.isResumed is not public API, so it is invoked by reflection.
	 */
	private static boolean resumed(Activity screen) {
		return ReflectionHelpers.callInstanceMethod(screen, "isResumed");
	}
}
