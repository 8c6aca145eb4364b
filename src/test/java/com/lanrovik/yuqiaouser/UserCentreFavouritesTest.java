/*
 * Checks the user centre's favourites screen: its two pager tabs of goods and shops, their counts
 * and names, opening a shop or goods page, and unstarring goods, which removes them from the store
 * and the list. A second test makes the list route answer with an HTML page instead of data and
 * checks that the loading dialog still closes. favourites opens the screen and returns once both
 * lists and both tab counts are in.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;


/** Issue 11, job 7: the favourites. */
public class UserCentreFavouritesTest extends StubServerTestBase {

	/**
	 * The user centre's favourites screen, once both tabs have loaded (their lists filled: the
	 * counts on the tabs are those a visit before stored until this visit's replies are in).
	 */
	static WodeshoucangActivity favourites(MainActivity main) {
		UserCentreTest.userCentre(main).findViewById(R.id.my_shou_cang).performClick();
		WodeshoucangActivity favourites = next(main, WodeshoucangActivity.class);
		// The bare labels 宝贝 and 店铺 mean the counts have not arrived. Waiting on both lists and
		// both labels keeps the assertions off half-loaded tabs.
		await(() -> list(favourites, R.id.livsview_shoucang_baobei).getAdapter() != null
				&& list(favourites, R.id.livsview_shoucang_dianpu).getAdapter() != null
				&& !text(favourites, R.id.wode_shoucang_baobei).equals("宝贝")
				&& !text(favourites, R.id.wode_shoucang_dianpu).equals("店铺"));
		return favourites;
	}

	/** A tab's list: the tabs are the hosted screens' windows, the pages of the pager. */
	static ListView list(WodeshoucangActivity favourites, int id) {
		ViewGroup pages = (ViewGroup) favourites.findViewById(R.id.vp);
		// The pager's children are the hosted screens' windows, and either one may hold the wanted
		// list, so each is searched.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).findViewById(id) != null) {
				return (ListView) pages.getChildAt(i).findViewById(id);
			}
		}
		throw new AssertionError("no tab holds the list");
	}

	/** The names one tab of the favourites lists. */
	static String names(WodeshoucangActivity favourites, int list, int name) {
		ListView rows = list(favourites, list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each name is followed by "; ", so the expected strings end with one.
			names.append(text(rows.getAdapter().getView(i, null, rows), name)).append("; ");
		}
		return names.toString();
	}

	/** Waits for the goods page to load, then taps its star. */
	static void star(NearShoppingDetailActivity goods) {
		// A checked rb_base is taken as the page having loaded, and the star is tapped only after
		// that.
		await(() -> ((RadioGroup) goods.findViewById(R.id.rg_news)).getCheckedRadioButtonId() == R.id.rb_base);
		click(goods, R.id.rl_title_bar_right_img_rl);
	}

	@Test
	public void favouritesListGoodsAndShopsOpenTheirPagesAndFollowTheStarOnTheGoodsPage() {
		MainActivity main = login();
		ListView home = (ListView) main.findViewById(R.id.lv);
		// The home list shows five goods, and index 4 is the rice whose name is checked below.
		await(() -> home.getAdapter() != null && home.getAdapter().getCount() == 5);
		home.getAdapter().getView(4, null, home).performClick();
		NearShoppingDetailActivity rice = next(main, NearShoppingDetailActivity.class);
		assertEquals("金龙鱼 大米 5kg", rice.getIntent().getStringExtra("goodsName"));
		star(rice);
		awaitToast("收藏成功");

		WodeshoucangActivity favourites = favourites(main);
		assertEquals("宝贝(4)", text(favourites, R.id.wode_shoucang_baobei));
		assertEquals("店铺(2)", text(favourites, R.id.wode_shoucang_dianpu));
		assertEquals("金龙鱼 大米 5kg; 标准洗车; 三只松鼠 坚果礼盒; 华为 Mate 9 手机; ",
				names(favourites, R.id.livsview_shoucang_baobei, R.id.textView_baobei_name));
		assertEquals("雨桥爱车养护中心; 雨桥数码生活馆; ",
				names(favourites, R.id.livsview_shoucang_dianpu, R.id.textView_dianpu_name));

		ListView shops = list(favourites, R.id.livsview_shoucang_dianpu);
		shops.getAdapter().getView(0, null, shops).performClick();
		Intent shop = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ShopdetailActivity.class.getName(), shop.getComponent().getClassName());
		// Shop row 0 opens ShopdetailActivity with shopId 3.
		assertEquals("3", shop.getStringExtra("shopId"));

		ListView goods = list(favourites, R.id.livsview_shoucang_baobei);
		goods.getAdapter().getView(0, null, goods).performClick();
		NearShoppingDetailActivity again = next(favourites, NearShoppingDetailActivity.class);
		assertEquals("1008", again.getIntent().getStringExtra("id"));
		star(again);
		awaitToast("已取消收藏");
		// Unstarring deletes the collection row for goods 1008 from the store.
		assertNull(server.store().find("collections", "targetId", "1008"));

		// The screen is reopened so that the counts and names are read again from the server.
		WodeshoucangActivity after = favourites(main);
		assertEquals("宝贝(3)", text(after, R.id.wode_shoucang_baobei));
		assertEquals("标准洗车; 三只松鼠 坚果礼盒; 华为 Mate 9 手机; ",
				names(after, R.id.livsview_shoucang_baobei, R.id.textView_baobei_name));
	}

	@Test
	public void favouritesTheServerAnswersWithAPageNotDataCloseTheLoadingDialog() {
		MainActivity main = login();
		JsonObject page = new JsonObject();
		page.addProperty("html", "<html><body>系统维护中</body></html>");
		// The replacement route answers every favourites request with the HTML object. The route
		// that server.on returned is put back in finally.
		StubServer.Route route = server.on("User/collectionList.aspx", p -> page);
		try {
			UserCentreTest.userCentre(main).findViewById(R.id.my_shou_cang).performClick();
			next(main, WodeshoucangActivity.class);
			awaitReplies();
			// Once the replies settle, the loading dialog must be closed even though no list data
			// came.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.on("User/collectionList.aspx", route);
		}
	}
}
