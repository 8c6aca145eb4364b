/*
 * Walks the shopping screens, starting from the tab bar. It covers the fourth tab's home list with
 * its recommended goods and category tiles, and a category's four-tab goods screen with paging,
 * pull-to-refresh, sorting, the grid toggle and search. It also covers the car services reached
 * from the home grid and the goods search. shoppingTab, shoppingList and shownTab locate the shown
 * views, and goods reads a category list's titles from its laid-out children. Stub server rows are
 * changed before a screen opens, so the counts the assertions expect follow from them.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 6, jobs 3 to 5: the shopping tab, a category's goods (and the car services), the search. */
public class ShoppingBrowseTest extends ShoppingTestBase {

	/** Logs in and opens the shopping tab ("周边商圈", the fourth). */
	static MainActivity shoppingTab() {
		// Child 3 of the tab widget is the fourth tab; clicking it swaps the centre fragment.
		MainActivity main = login();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(3).performClick();
		return main;
	}

	static ListView shoppingList(MainActivity main) {
		// After shoppingTab the centre layout holds the shopping fragment, whose list carries the
		// category, picture, goods and shop rows.
		ShoppingFragment shopping = shown(main, R.id.center_layout);
		return (ListView) shopping.getView().findViewById(R.id.lv);
	}

	/** The view of the tab (a fragment in R.id.frame) the screen shows now. */
	static View shownTab(Activity activity) {
		// Draining the looper first lets pending tab switches finish, so the visible child is the
		// current tab.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.frame);
		// The first VISIBLE child is taken as the shown tab; null means none is shown yet, a case
		// callers poll past.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				return frame.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The goods titles the shown tab's list has (rows between its header and footer), all read from
	 * one layout, so no reply lands while they are read.
	 */
	private static String goods(NearShoppingActivity screen) {
		ListView list = (ListView) shownTab(screen).findViewById(R.id.nearshop_xlv);
		row(list, 0);
		StringBuilder titles = new StringBuilder();
		// Entry 0 and the last entry are the header and footer, so with 13 entries i runs 1 to 11
		// over the 11 goods; subtracting the first visible position turns a list position into a
		// child index, which works only for rows that are laid out.
		for (int i = 1; i < list.getCount() - 1; i++) {
			titles.append(i == 1 ? "" : ",").append(text(list.getChildAt(i - list.getFirstVisiblePosition()), R.id.tv_score_shops_title));
		}
		return titles.toString();
	}

	@Test
	public void shoppingTabOpensRecommendedGoodsCategoriesAndMoreTypes() {
		MainActivity main = shoppingTab();
		ListView list = shoppingList(main);
		// the first two recommended goods are the pictures of row 1, the next ones fill the grid of row 2
		// (the row bound again, with the goods of the reply, each time it is looked up)
		await(() -> {
			// Row 2 is bound anew on every lookup, so the click is retried until the grid holds
			// goods and the click really starts an activity; peek leaves that intent in place for
			// next.
			row((GridView) row(list, 2).findViewById(R.id.gv_home_gv1), 0).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		assertEquals("1008", next(main, NearShoppingDetailActivity.class).getIntent().getStringExtra("id"));
		// Row 1's first picture opens a different goods item from the one in row 2's grid.
		row(list, 1).findViewById(R.id.iv_shopping_one).performClick();
		assertEquals("1017", next(main, NearShoppingDetailActivity.class).getIntent().getStringExtra("id"));
		// goods and shops rows the list makes anew (no row of their kind to reuse) get their grids too
		row((GridView) list.getAdapter().getView(2, null, list).findViewById(R.id.gv_home_gv1), 0).performClick();
		assertEquals("1008", next(main, NearShoppingDetailActivity.class).getIntent().getStringExtra("id"));
		row((GridView) list.getAdapter().getView(3, null, list).findViewById(R.id.gv_home_gv2), 2).performClick();
		assertEquals("3", next(main, ShopdetailActivity.class).getIntent().getStringExtra("shopId"));

		GridView categories = (GridView) row(list, 0).findViewById(R.id.gv_home_gv);
		// Tile 4 opens category 9; tile 7, the eighth, opens the list of further types instead of
		// a category.
		row(categories, 4).performClick();
		assertEquals("9", next(main, NearShoppingActivity.class).getIntent().getStringExtra("typeId"));
		row(categories, 7).performClick();
		MoreSelectActivity more = next(main, MoreSelectActivity.class);
		ListView types = (ListView) more.findViewById(R.id.lv_select_lv);
		// the types past the seven tiles
		await(() -> types.getAdapter().getCount() == 4);
		assertEquals("服装鞋帽", text(row(types, 0), R.id.tv_type_name));
		row(types, 1).performClick();
		assertEquals("13", next(more, NearShoppingActivity.class).getIntent().getStringExtra("typeId"));
	}

	@Test
	public void categoryPagesRefreshesSortsTogglesAndSearchesInside() {
		// eight more digital goods of shop 1: eleven in all, a second page of one
		for (int i = 1; i <= 8; i++) {
			// Each copy clones goods 1003 with ids 1101 to 1108 and a numbered name, so the
			// category holds 11 goods: 10 on page one and 1 on page two.
			JsonObject good = server.store().find("goods", "id", "1003").deepCopy();
			good.addProperty("id", String.valueOf(1100 + i));
			good.addProperty("name", "数码配件" + i);
			server.store().insert("goods", good);
		}
		MainActivity main = shoppingTab();
		ListView list = shoppingList(main);
		row((GridView) row(list, 0).findViewById(R.id.gv_home_gv), 0).performClick();
		NearShoppingActivity screen = next(main, NearShoppingActivity.class);
		ListView shown = (ListView) shownTab(screen).findViewById(R.id.nearshop_xlv);
		// 12 entries are the header, the first page's 10 goods and the load-more footer.
		await(() -> shown.getCount() == 12);
		assertEquals("华为 Mate 9 手机", text(row(shown, 1), R.id.tv_score_shops_title));
		// a load-more that fails: the next one still asks for page 2
		awaitReplies();
		failing("NearByShop/GoodsList.aspx", () -> {
			// The footer is the last entry; clicking it asks for the next page.
			row(shown, shown.getCount() - 1).performClick();
			awaitToast("服务器异常");
		});
		// load more: the footer
		row(shown, shown.getCount() - 1).performClick();
		// 13 entries are the header, 11 goods and the footer, so position 11 holds the eleventh
		// goods item, the last copy.
		await(() -> shown.getCount() == 13);
		assertEquals("数码配件8", text(row(shown, 11), R.id.tv_score_shops_title));
		row(shown, shown.getCount() - 1).performClick();
		// A third page has nothing, so the count stays at 13.
		awaitToast("暂无更多数据");
		assertEquals(13, shown.getCount());

		// pulled down, the list starts again from page 1 with what the server has now
		for (int i = 1; i <= 8; i++) {
			// Removing the eight copies leaves 3 goods; after the pull the list holds header, 3
			// goods and footer, which makes 5 entries.
			server.store().remove("goods", server.store().find("goods", "id", String.valueOf(1100 + i)));
		}
		long now = SystemClock.uptimeMillis();
		// A down at y 10 and an up at y 400, 300 ms later, make a 390-pixel downward drag that the
		// list takes as a pull; no move event is sent between them.
		shown.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		shown.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 400, 0));
		await(() -> shown.getCount() == 5);

		// the price tab (loaded when the screen opened): cheapest first
		screen.findViewById(R.id.rb_price).performClick();
		// Only the first three titles are pinned, as a prefix, to the cheapest-first order.
		await(() -> goods(screen).startsWith("倍思 快充数据线,罗技 无线鼠标 M330,数码配件1,"));
		// The title bar's right button switches the shown tab from its list to its grid.
		click(screen, R.id.rl_title_bar_right_img_rl);
		assertEquals(View.VISIBLE, shownTab(screen).findViewById(R.id.pull_refresh_grid).getVisibility());
		assertEquals(View.GONE, shownTab(screen).findViewById(R.id.nearshop_xlv).getVisibility());

		// Clearing earlier toasts makes sure the refusal read next comes from this empty search.
		ShadowToast.reset();
		search(screen, R.id.et_search_shop, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search(screen, R.id.et_search_shop, "鼠标");
		await(() -> goods(screen).equals("罗技 无线鼠标 M330"));
	}

	@Test
	public void carServicesListTheVillagesCarWashAndRepairs() {
		MainActivity main = login();
		HomeFragment home = shown(main, R.id.center_layout);
		ListView list = (ListView) home.getView().findViewById(R.id.lv);
		// Tile 2 of the home category grid opens the car services screen.
		row((GridView) row(list, 0).findViewById(R.id.gv_home_gv), 2).performClick();
		CarInfomationActivity car = next(main, CarInfomationActivity.class);
		click(car, R.id.iv_clear_car_iv);
		NearShoppingActivity wash = next(car, NearShoppingActivity.class);
		// village 11's car wash only, not village 12's
		await(() -> goods(wash).equals("标准洗车,精洗打蜡"));
		// Each button starts its own goods screen from the car screen, so next is taken from car
		// every time.
		click(car, R.id.iv_repair_iv);
		NearShoppingActivity repair = next(car, NearShoppingActivity.class);
		await(() -> goods(repair).equals("机油保养套餐,刹车片更换"));
		// The third button only shows a toast and starts no activity.
		click(car, R.id.iv_safe_iv);
		assertEquals("此功能待开发，敬请期待", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(car).getNextStartedActivity());
	}

	@Test
	public void searchFindsTheVillagesGoodsByNameOrDescriptionAndRefusesAnEmptyText() {
		MainActivity main = shoppingTab();
		click(main, R.id.rl_location);
		SearchShoppingActivity search = next(main, SearchShoppingActivity.class);
		search(search, R.id.et_search_shop, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search(search, R.id.et_search_shop, "手机");
		ListView found = (ListView) search.findViewById(R.id.lv);
		// The adapter is set only when the reply arrives, hence the null check before counting;
		// two goods match by name.
		await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
		assertEquals("华为 Mate 9 手机", text(row(found, 0), R.id.tv_score_shops_title));
		assertEquals("车载手机支架", text(row(found, 1), R.id.tv_score_shops_title));
		// by description too
		search(search, R.id.et_search_shop, "徕卡");
		await(() -> found.getAdapter().getCount() == 1);
		row(found, 0).performClick();
		assertEquals("1001", next(search, NearShoppingDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void theShoppingTabOrACategoryLeftBeforeItsRepliesFailClosesQuietly() {
		MainActivity main = login();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_widget);
		// The tab is opened and then left for the fifth tab before the failing recommend reply
		// reaches the app; afterwards the centre must hold the fifth tab's fragment.
		failingAfter("NearByShop/HomeRecommend.aspx", () -> {
			tabs.getChildAt(3).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			tabs.getChildAt(4).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertTrue(shown(main, R.id.center_layout) instanceof UserConterFragment);
		// A category screen is opened and left the same way, with its goods request failing after
		// it has gone.
		failingAfter("NearByShop/GoodsList.aspx", () -> leave(open(NearShoppingActivity.class, new Intent().putExtra("typeId", "4"))));
	}

	@Test
	public void aCategoryRotatedShowsItsFourTabsOnce() {
		login();
		// The screen is recreated as on rotation, and its replies are then awaited.
		NearShoppingActivity screen = recreated(open(NearShoppingActivity.class, new Intent().putExtra("typeId", "4")));
		awaitReplies();
		// Four frame children after recreation mean the four tabs were added once, not again on
		// top of the restored ones.
		assertEquals(4, ((ViewGroup) screen.findViewById(R.id.frame)).getChildCount());
		assertEquals("华为 Mate 9 手机", text(row((ListView) shownTab(screen).findViewById(R.id.nearshop_xlv), 1), R.id.tv_score_shops_title));
	}
}
