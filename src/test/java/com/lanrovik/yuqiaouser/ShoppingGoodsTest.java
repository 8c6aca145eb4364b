/*
 * Checks the goods detail screen and the shop page against the stub server. It covers the detail's
 * information, call and shop buttons, the comment tab, and favourites of goods and shops. It also
 * covers the shop's introduction, its goods lists, search and categories, a detail reply with
 * parts removed, recreation, and a shop search left before its reply fails. homeGoods opens a
 * detail from the home list and is reused by the cart tests; star, goodsTitles and favourite read
 * back what the screen and the store show.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Issue 6, jobs 6 to 9: goods detail, favourites, the shop page, specs and the cart. */
public class ShoppingGoodsTest extends ShoppingTestBase {

	/** Logs resident 1 in and opens the goods the home page lists in that row (2: 标准洗车 1017). */
	static NearShoppingDetailActivity homeGoods(int row) {
		MainActivity main = login();
		HomeFragment home = shown(main, R.id.center_layout);
		ListView list = (ListView) home.getView().findViewById(R.id.lv);
		// The home list is used only once its 5 rows are there; the index then picks the goods
		// item.
		await(() -> list.getAdapter().getCount() == 5);
		row(list, row).performClick();
		NearShoppingDetailActivity detail = next(main, NearShoppingDetailActivity.class);
		// The detail shows its tabs inside a frame, and the caller gets it only once one tab is
		// visible.
		await(() -> ShoppingBrowseTest.shownTab(detail) != null);
		return detail;
	}

	private static int star(android.app.Activity screen) {
		// getCreatedFromResId gives the drawable's resource id: shoucang2 is the full star of a
		// favourite, shoucang1 the empty one.
		return shadowOf(((ImageView) screen.findViewById(R.id.right_images)).getDrawable()).getCreatedFromResId();
	}

	private static String goodsTitles(View tab) {
		ListView list = (ListView) tab.findViewById(R.id.nearshop_xlv_search);
		StringBuilder titles = new StringBuilder();
		// With no adapter yet the loop does not run and the result is empty, so a polled equality
		// just fails until the list is filled.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.tv_score_shops_title));
		}
		return titles.toString();
	}

	@Test
	public void goodsDetailShowsItsInformationShopAndCommentsNewestFirst() {
		NearShoppingDetailActivity detail = homeGoods(2);
		View base = ShoppingBrowseTest.shownTab(detail);
		assertEquals("标准洗车", text(base, R.id.tv_score_shops_title));
		assertEquals("¥ 30", text(base, R.id.tv_score_shops_price));
		// rated by its two evaluations: good (5) and poor (1)
		assertEquals("3.0分", text(base, R.id.tv_score));
		assertEquals("( 最多可使用200积分抵2元 )", text(base, R.id.tv_score_exchange));
		assertEquals("雨桥爱车养护中心", text(base, R.id.tv_shop_name));
		base.findViewById(R.id.bt_service).performClick();
		assertEquals("tel:025-52880003", shadowOf(detail).getNextStartedActivity().getData().toString());
		base.findViewById(R.id.bt_goto_shop).performClick();
		assertEquals("3", next(detail, ShopdetailActivity.class).getIntent().getStringExtra("shopId"));

		detail.findViewById(R.id.rb_detail).performClick();
		View comments = ShoppingBrowseTest.shownTab(detail);
		ListView list = (ListView) comments.findViewById(R.id.lv);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("周末排队太久了。", text(row(list, 0), R.id.tv_comment));
		assertEquals("138****0002", text(row(list, 0), R.id.tv_comment1));
		assertEquals("洗得很干净，师傅很细心。", text(row(list, 1), R.id.tv_comment));
		assertEquals(View.GONE, comments.findViewById(R.id.tv_no_data).getVisibility());
	}

	@Test
	public void unfavouriteAndFavouriteAGoodsItemAndAShop() {
		// 1017 and its shop 3 are among resident 1's favourites
		NearShoppingDetailActivity detail = homeGoods(2);
		assertEquals(R.drawable.shoucang2, star(detail));
		click(detail, R.id.rl_title_bar_right_img_rl);
		awaitToast("已取消收藏");
		assertEquals(R.drawable.shoucang1, star(detail));
		// Unfavouriting deletes the store row of type 1 for goods 1017; favouriting again adds one
		// back.
		assertNull(favourite("1", "1017"));
		click(detail, R.id.rl_title_bar_right_img_rl);
		awaitToast("收藏成功");
		assertEquals(R.drawable.shoucang2, star(detail));
		assertNotNull(favourite("1", "1017"));

		// its shop, no longer among the favourites, shows the empty star
		server.store().remove("collections", favourite("2", "3"));
		ShoppingBrowseTest.shownTab(detail).findViewById(R.id.bt_goto_shop).performClick();
		ShopdetailActivity shop = next(detail, ShopdetailActivity.class);
		await(() -> text(shop, R.id.tv_shop_name).equals("雨桥爱车养护中心"));
		assertEquals(R.drawable.shoucang1, star(shop));
		click(shop, R.id.rl_title_bar_right_img_rl);
		awaitToast("收藏成功");
		assertEquals(R.drawable.shoucang2, star(shop));
		assertNotNull(favourite("2", "3"));
		click(shop, R.id.rl_title_bar_right_img_rl);
		awaitToast("已取消收藏");
		assertEquals(R.drawable.shoucang1, star(shop));
		assertNull(favourite("2", "3"));
	}

	@Test
	public void aFavouriteRemovedMeanwhileElsewhereIsRefusedAndTheStarKeptAsItWas() {
		NearShoppingDetailActivity detail = homeGoods(2);
		// The favourite is removed in the store behind the screen; the unfavourite request is then
		// refused and the star stays full.
		server.store().remove("collections", favourite("1", "1017"));
		click(detail, R.id.rl_title_bar_right_img_rl);
		awaitToast("您还没有收藏");
		assertEquals(R.drawable.shoucang2, star(detail));
	}

	private static JsonObject favourite(String type, String targetId) {
		for (JsonObject row : server.store().where("collections", "userId", "1")) {
			// A favourite is identified by both its type and its target id, since a goods item and
			// a shop can share an id.
			if (Store.str(row, "type").equals(type) && Store.str(row, "targetId").equals(targetId)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void shopPageIntroductionAllNewSearchAndCategories() {
		MainActivity main = login();
		HomeFragment home = shown(main, R.id.center_layout);
		ListView homeList = (ListView) home.getView().findViewById(R.id.lv);
		await(() -> homeList.getAdapter().getCount() == 5);
		// The first cell of row 1's shop grid opens shop 1.
		row((GridView) row(homeList, 1).findViewById(R.id.gv_home_gv2), 0).performClick();
		ShopdetailActivity shop = next(main, ShopdetailActivity.class);
		await(() -> text(shop, R.id.tv_shop_name).equals("雨桥数码生活馆"));
		assertEquals(R.drawable.shoucang2, star(shop)); // among resident 1's favourites
		assertEquals("已缴纳保证金", text(shop, R.id.tv_shop_type));
		assertEquals("雨桥花园南门商业街12号 <0.3km", text(shop, R.id.tv_shop_address));
		// Shop 1 has 6 goods in all, 3 of them new.
		assertEquals("6", text(shop, R.id.tv_allcount_tv));
		assertEquals("3", text(shop, R.id.tv_newcount_tv));
		// hot goods: the best sellers
		assertEquals("倍思 快充数据线", text(row((GridView) shop.findViewById(R.id.gv_home_gv), 0), R.id.tv_score_shops_title));

		click(shop, R.id.ll_shopdetail);
		ShopIntroductionActivity intro = next(shop, ShopIntroductionActivity.class);
		assertEquals("1人收藏", text(intro, R.id.tv_share_count));
		// of its goods' two evaluations one is good
		assertEquals("好评率50%", text(intro, R.id.tv_goods));
		assertEquals("025-52880001", text(intro, R.id.tv_tel));

		click(shop, R.id.ll_all_ll);
		SelectShopActivity all = next(shop, SelectShopActivity.class);
		// Only the number of titles is checked; splitting an empty string gives length 1, so an
		// empty list never passes.
		await(() -> goodsTitles(ShoppingBrowseTest.shownTab(all)).split(",").length == 6);
		click(shop, R.id.ll_new_ll);
		SelectShopActivity newest = next(shop, SelectShopActivity.class);
		await(() -> goodsTitles(ShoppingBrowseTest.shownTab(newest)).equals("华为 Mate 9 手机,罗技 无线鼠标 M330,飞利浦 电动牙刷"));

		search(shop, R.id.et_search_shop, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search(shop, R.id.et_search_shop, "鼠标");
		SelectShopActivity found = next(shop, SelectShopActivity.class);
		await(() -> goodsTitles(ShoppingBrowseTest.shownTab(found)).equals("罗技 无线鼠标 M330"));

		// categories: a first-level one's "查看全部", then within it a second-level one
		click(shop, R.id.ll_shopptype);
		TypeSelectActivity types = next(shop, TypeSelectActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.lv);
		assertEquals("手机通讯", text(row(typeList, 0), R.id.tv_type_name));
		row(typeList, 0).findViewById(R.id.rl_type_open).performClick();
		SelectShopActivity phones = next(types, SelectShopActivity.class);
		await(() -> goodsTitles(ShoppingBrowseTest.shownTab(phones)).equals("华为 Mate 9 手机,倍思 快充数据线"));
		click(phones, R.id.ll_shopptype);
		TypeSelectActivity again = next(phones, TypeSelectActivity.class);
		ListView againList = (ListView) again.findViewById(R.id.lv);
		// ll_type opens the second row's subcategories; the row is looked up again so that the
		// opened nested list is read.
		row(againList, 1).findViewById(R.id.ll_type).performClick();
		ListView second = (ListView) row(againList, 1).findViewById(R.id.lfsv);
		assertEquals("外设", text(row(second, 1), R.id.tv_type_name));
		row(second, 1).performClick();
		// The subcategory reloads the already open goods screen instead of starting another one.
		await(() -> goodsTitles(ShoppingBrowseTest.shownTab(phones)).equals("罗技 无线鼠标 M330"));
	}

	@Test
	public void aGoodsDetailWithoutItsShopAndWithAShortCommenterNameShowsBothTabs() {
		StubServer.Route[] plain = new StubServer.Route[1];
		// The wrapper takes the normal reply and edits it; plain[0] holds the replaced route,
		// which is put back in finally.
		plain[0] = server.on("NearByShop/GoodsDetail.aspx", p -> {
			JsonObject reply = plain[0].answer(p);
			// its shop no longer listed; the first commenter known by a nickname
			reply.getAsJsonObject("info").remove("shopInfo");
			reply.getAsJsonObject("info").getAsJsonArray("comment").get(0).getAsJsonObject().addProperty("commentUserName", "小雨");
			return reply;
		});
		try {
			NearShoppingDetailActivity detail = homeGoods(2);
			View base = ShoppingBrowseTest.shownTab(detail);
			assertEquals("标准洗车", text(base, R.id.tv_score_shops_title));
			// no shop, no number to dial
			base.findViewById(R.id.bt_service).performClick();
			assertNull(shadowOf(detail).getNextStartedActivity());
			detail.findViewById(R.id.rb_detail).performClick();
			ListView comments = (ListView) ShoppingBrowseTest.shownTab(detail).findViewById(R.id.lv);
			// A two-character nickname is shown followed by four asterisks.
			assertEquals("小雨****", text(row(comments, 0), R.id.tv_comment1));
		} finally {
			server.on("NearByShop/GoodsDetail.aspx", plain[0]);
		}
	}

	@Test
	public void goodsDetailAndAShopsGoodsRotatedShowTheirTabsOnce() {
		NearShoppingDetailActivity detail = recreated(homeGoods(2));
		await(() -> ShoppingBrowseTest.shownTab(detail) != null);
		assertEquals("标准洗车", text(ShoppingBrowseTest.shownTab(detail), R.id.tv_score_shops_title));
		click(detail, R.id.rb_detail);
		// Two frame children after recreation mean the detail's two tabs were not added twice.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.frame)).getChildCount());
		assertEquals(2, ((ListView) ShoppingBrowseTest.shownTab(detail).findViewById(R.id.lv)).getCount());

		SelectShopActivity found = recreated(open(SelectShopActivity.class, mouseSearch()));
		awaitReplies();
		// Four frame children mean the shop goods screen's tabs were added once.
		assertEquals(4, ((ViewGroup) found.findViewById(R.id.frame)).getChildCount());
		assertEquals("罗技 无线鼠标 M330", goodsTitles(ShoppingBrowseTest.shownTab(found)));
	}

	/** Shop 1's goods search for 鼠标, as its shop page starts it. */
	private static Intent mouseSearch() {
		// These are the extras a shop page's search passes: the shop id, the origin flag and the
		// search text.
		return new Intent().putExtra("shopId", "1").putExtra("from", "1").putExtra("searchStr", "鼠标");
	}

	@Test
	public void aShopsGoodsLeftBeforeTheirRepliesFailCloseQuietly() {
		login();
		// The screen is opened and left at once, so the failing search reply arrives after it has
		// finished.
		failingAfter("NearByShop/searchGoods.aspx", () -> leave(open(SelectShopActivity.class, mouseSearch())));
	}
}
