/*
 * Drives resident 1's home page through the main screen's center_layout fragment: it waits for the
 * home list to fill, then reads and taps its rows, the banner pager, the title tiles and the shops
 * grid, and checks each tap by the screen it starts or the fragment it shows. Every lookup goes
 * through row(), which idles the main looper and lays the list out before reading a child, so rows
 * are read as they are bound at that moment. The sign-in tests read point balances and sign-ins
 * straight from the stub server's store, which is reset to the seed data before each test.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.Store;

/** Issue 6, jobs 1 and 2: the home page of resident 1's village (11) and the daily sign-in. */
public class ShoppingHomeTest extends ShoppingTestBase {

	/**
	 * Looks the fragment up afresh on each call, so after back or a tab change the list of the
	 * home page shown now is used.
	 */
	private static ListView homeList(MainActivity main) {
		HomeFragment home = shown(main, R.id.center_layout);
		return (ListView) home.getView().findViewById(R.id.lv);
	}

	/** The banner at that position, tapped. */
	private static void tapBanner(ListView list, int position) {
		// instantiateItem builds the page for that position directly, so a banner can be tapped
		// without swiping the pager to it.
		ViewPager pager = (ViewPager) row(list, 0).findViewById(R.id.adv_pager);
		((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
	}

	/** The home title grid's tile at that position, as the list binds it now. */
	private static View tile(ListView list, int position) {
		// Row 0 holds both the banner pager and this grid; in these tests tile 0 is the sign-in, 1
		// shows the points shop, 2 starts the car screen and 3 shows the new houses.
		return row((GridView) row(list, 0).findViewById(R.id.gv_home_gv), position);
	}

	@Test
	public void homeShowsTheVillagesBannersGoodsAndShopsAndTheirTapsOpenThem() {
		MainActivity main = login();
		ListView list = homeList(main);
		// the village's three best-selling recommended goods (the list shows at most three)
		await(() -> list.getAdapter().getCount() == 5);
		assertEquals("标准洗车", text(row(list, 2), R.id.tv_home_goos_title));
		assertEquals("三只松鼠 坚果礼盒", text(row(list, 3), R.id.tv_home_goos_title));
		assertEquals("¥  79", text(row(list, 3), R.id.tv_home_goods_price));
		row(list, 3).performClick();
		assertEquals("1007", next(main, NearShoppingDetailActivity.class).getIntent().getStringExtra("id"));

		// The pager's adapter fills from its own reply, so its count of three is awaited apart
		// from the list's count.
		await(() -> ((ViewPager) row(list, 0).findViewById(R.id.adv_pager)).getAdapter().getCount() == 3);
		tapBanner(list, 0);
		assertEquals("1", next(main, ShopdetailActivity.class).getIntent().getStringExtra("shopId"));
		tapBanner(list, 1);
		assertEquals("1001", next(main, NearShoppingDetailActivity.class).getIntent().getStringExtra("id"));
		tapBanner(list, 2);
		assertTrue(next(main, WebViewTwoActivity.class).getIntent().getStringExtra("url").endsWith("App/wap/aboutMe.htm"));

		// the village's three shops fill the first cells of the shops grid; the rest open nothing
		GridView shops = (GridView) row(list, 1).findViewById(R.id.gv_home_gv2);
		row(shops, 2).performClick();
		assertEquals("3", next(main, ShopdetailActivity.class).getIntent().getStringExtra("shopId"));
		row(shops, 3).performClick();
		// Position 3 is past the three shops, so no intent is queued and the next started activity
		// stays null.
		assertNull(shadowOf(main).getNextStartedActivity());
		// a shops row the list makes anew (no row of its kind to reuse) gets the shops too
		row((GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gv_home_gv2), 2).performClick();
		assertEquals("3", next(main, ShopdetailActivity.class).getIntent().getStringExtra("shopId"));

		tile(list, 2).performClick();
		next(main, CarInfomationActivity.class);
		tile(list, 1).performClick();
		assertTrue(shown(main, R.id.center_layout) instanceof ScoreShopFragment);
	}

	@Test
	public void signingInAddsPointsOnceADayAndTheTileStaysDisabled() {
		MainActivity main = login();
		ListView list = homeList(main);
		await(() -> list.getAdapter().getCount() == 5);
		assertTrue(tile(list, 0).isEnabled());
		tile(list, 0).performClick();
		awaitToast("签到成功，获得5积分");
		// The balance goes from 1285 (the value the refused case below keeps) to 1290, the 5
		// points the toast names.
		assertEquals("1290", Store.str(server.store().find("pointBalances", "userId", "1"), "score"));
		// the home list binds its rows again (as when it scrolls or its data comes in): still signed
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// A rebind that read the signed state from nowhere but the view would enable the tile
		// again; it stays disabled.
		assertFalse(tile(list, 0).isEnabled());

		// the next day's sign-in is the server's: today it tells a new home page the resident has signed
		MainActivity again = login();
		ListView list2 = homeList(again);
		// The new home page disables the tile from the server's reply, not from the first page's
		// state, so this waits for that reply.
		await(() -> !tile(list2, 0).isEnabled());
		// Two sign-ins for resident 1, this test's among them: the second login signs nothing by
		// itself.
		assertEquals(2, server.store().where("signIns", "userId", "1").size());
	}

	@Test
	public void aSignInTheServerRefusesSaysSoAndAddsNoPoints() {
		MainActivity main = login();
		ListView list = homeList(main);
		await(() -> list.getAdapter().getCount() == 5);
		// signed meanwhile on another phone, after this home page asked
		JsonObject signIn = new JsonObject();
		signIn.addProperty("userId", "1");
		signIn.addProperty("date", LocalDate.now().toString());
		// Inserted after the home page fetched its signed state, so the tile is still enabled
		// while the server already holds today's sign-in.
		server.store().insert("signIns", signIn);
		tile(list, 0).performClick();
		awaitToast("签到失败");
		assertEquals("1285", Store.str(server.store().find("pointBalances", "userId", "1"), "score"));
	}

	@Test
	public void newHouseTileShowsTheVillagesNewHousesAndBackReturnsHome() {
		MainActivity main = login();
		ListView list = homeList(main);
		tile(list, 3).performClick();
		NewRoomFragment houses = shown(main, R.id.center_layout);
		assertEquals("新房推荐", text(main, R.id.left_title_tv));
		ListView pictures = (ListView) houses.getView().findViewById(R.id.lv);
		await(() -> pictures.getAdapter().getCount() == 3);
		click(main, R.id.rl_back);
		assertTrue(shown(main, R.id.center_layout) instanceof HomeFragment);

		// a village without new houses
		for (JsonObject house : server.store().where("property_newHouses", "districtId", "11")) {
			server.store().remove("property_newHouses", house);
		}
		// Clears earlier toasts, so the search for the expected text starts from the first toast
		// after this point.
		ShadowToast.reset();
		// The list is fetched again because back showed a new home fragment.
		tile(homeList(main), 3).performClick();
		awaitToast("暂无新房推荐");
	}

	@Test
	public void aHomePageLeftBeforeItsRepliesFailClosesQuietly() {
		MainActivity main = login();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_widget);
		// the home tab tapped again, then the user centre before the sign-in state has come
		failingAfter("User/HasSign.aspx", () -> {
			tabs.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			tabs.getChildAt(4).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertTrue(shown(main, R.id.center_layout) instanceof UserConterFragment);
	}
}
