/*
 * Exercises the score shop opened from the home grid's second tile: the goods list, switching
 * between list and grid, a good's detail, and the exchange screen with its count stepper and store
 * picker. openScoreShop waits until the list has data rows beyond its header and footer views. row
 * maps a data position to a laid-out child, so it only reaches rows currently on screen, which the
 * tall h1200dp configuration helps keep true. Each exchange is checked both on screen and in the
 * stub server's store tables.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubserver.Store;

/** Issue 8, jobs 2-4: the score shop, a good's detail, exchanging points for it. */
@Config(qualifiers = "h1200dp")
public class PointsShopTest extends StubServerTestBase {

	/** The home tile 积分商城, as the logged-in main screen shows it; returns the shop's list. */
	static ListView openScoreShop(MainActivity main) {
		await(() -> main.findViewById(R.id.gv_home_gv) != null);
		((ViewGroup) main.findViewById(R.id.gv_home_gv)).getChildAt(1).performClick();
		await(() -> main.findViewById(R.id.nearshop_xlv) != null);
		ListView list = (ListView) main.findViewById(R.id.nearshop_xlv);
		// Header and footer views are counted out, so the wait ends only once at least one good is
		// listed.
		await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	/** The shown row of the list at that data position. */
	static View row(ListView list, int position) {
		// getChildAt indexes laid-out children, so the header count is added and the first visible
		// position subtracted; with 1 header and no scrolling, data position 0 is child 1. Gives
		// null for a row not laid out.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	@Test
	public void scoreShopListsTheVillagesGoodsAndTogglesToTheGrid() {
		MainActivity main = login();
		ListView list = openScoreShop(main);
		// Three goods once the header and footer views are taken away.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("金龙鱼花生油 1.8L", text(row(list, 0), R.id.tv_score_shops_title));
		assertEquals("120积分", text(row(list, 1), R.id.tv_score_shops_price));
		assertEquals("积分商城", text(main, R.id.left_title_tv));

		View grid = main.findViewById(R.id.pull_refresh_grid);
		// The title bar's right image toggles the view: the first click shows the grid, a second
		// brings the list back.
		click(main, R.id.rl_title_bar_right_img_rl);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		click(main, R.id.rl_title_bar_right_img_rl);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void detailShowsTheGoodAndTheStockLeft() {
		MainActivity main = login();
		row(openScoreShop(main), 0).performClick();
		ScoreShopDetialActivity detail = next(main, ScoreShopDetialActivity.class);
		// Waits on the title because the detail fills in only after its reply.
		await(() -> text(detail, R.id.tv_score_shops_title).equals("金龙鱼花生油 1.8L"));
		assertEquals("300积分", text(detail, R.id.tv_score_shops_price));
		assertEquals("压榨一级，家庭装", text(detail, R.id.tv_score_shops_content));
		// 20 in stock, 12 exchanged so far: the screen says what is left
		assertEquals("还剩:20个", text(detail, R.id.tv_score_shops_count));
	}

	@Test
	public void exchangeTakesThePointsForTheCountAndStorePicked() {
		MainActivity main = login();
		row(openScoreShop(main), 0).performClick();
		ScoreShopDetialActivity detail = next(main, ScoreShopDetialActivity.class);
		// The stock text is filled by the detail reply, so a non-empty one marks the screen as
		// loaded.
		await(() -> text(detail, R.id.tv_score_shops_count).length() > 0);
		click(detail, R.id.bt_next);
		ExchangeInformationActivity exchange = next(detail, ExchangeInformationActivity.class);
		assertEquals("雨桥花园便利店", text(exchange, R.id.tv_exchange_infomation_Shopname));

		click(exchange, R.id.ll_exchange_add);
		click(exchange, R.id.ll_exchange_add);
		click(exchange, R.id.ll_exchange_delete);
		// The count starts at 1, so two adds and one delete give 2, and 2 times the 300-point
		// price gives 600.
		assertEquals("2", text(exchange, R.id.tv_count));
		assertEquals("600积分", text(exchange, R.id.tv_all_prices_tv));

		click(exchange, R.id.ll_select_address_ll);
		ScoreSelectAddressActivity picker = next(exchange, ScoreSelectAddressActivity.class);
		ListView stores = (ListView) picker.findViewById(R.id.lv);
		assertEquals(2, stores.getAdapter().getCount());
		// Picks the second store; the picker finishes at once.
		stores.performItemClick(stores.getChildAt(1), 1, 1);
		assertTrue(picker.isFinishing());
		// Robolectric does not deliver the picker's result by itself, so the test hands its code
		// and intent to the exchange screen.
		shadowOf(exchange).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("雨桥花园物业服务中心", text(exchange, R.id.tv_exchange_infomation_Shopname));
		assertEquals("取货地址 : 南京市雨桥花园3栋一楼", text(exchange, R.id.tv_exchange_infomation_address));

		click(exchange, R.id.bt_exchange_bt);
		awaitToast("兑换成功，请凭订单到门店取货");
		next(exchange, JifenduihuanActivity.class);
		Store db = server.store();
		// The newest order must carry the user, the picked store, the count and the total.
		JsonObject order = db.last("scoreOrders");
		assertEquals("1", Store.str(order, "userId"));
		assertEquals("902", Store.str(order, "shopId"));
		assertEquals("2", Store.str(order, "goodsCount"));
		assertEquals("600", Store.str(order, "totalScore"));
		// 685 is the 1285 starting balance less 600; with the -600 record and stock 18 (20 less
		// the 2 taken), it shows the server applied the whole exchange.
		assertEquals("685", Store.str(db.find("pointBalances", "userId", "1"), "score"));
		assertEquals("-600", Store.str(db.last("pointRecords"), "score"));
		assertEquals("18", Store.str(db.find("scoreGoods", "id", "1"), "stock"));
	}

	@Test
	public void exchangeFromAListRowIsRefusedWhenThePointsDoNotSuffice() {
		// Logs in as the second resident, whose balance of 60 is below the cup's 500-point price.
		MainActivity main = login("13800000002", "654321");
		ListView list = openScoreShop(main);
		// The exchange button inside a list row opens the exchange screen directly, without the
		// detail.
		row(list, 2).findViewById(R.id.bt_exchange).performClick();
		ExchangeInformationActivity exchange = next(main, ExchangeInformationActivity.class);
		assertEquals("不锈钢保温杯 500ml", text(exchange, R.id.tv_shops_detial_title));
		// the count never goes below 1
		click(exchange, R.id.ll_exchange_delete);
		assertEquals("1", text(exchange, R.id.tv_count));
		// the store picker lists this row's stores
		click(exchange, R.id.ll_select_address_ll);
		ScoreSelectAddressActivity picker = next(exchange, ScoreSelectAddressActivity.class);
		assertEquals(1, ((ListView) picker.findViewById(R.id.lv)).getAdapter().getCount());

		// Counts orders first, so the refusal can be shown to add none.
		int orders = server.store().table("scoreOrders").size();
		click(exchange, R.id.bt_exchange_bt);
		awaitToast("积分不足，需要500积分，当前60积分");
		// On refusal the screen stays open and starts nothing.
		assertFalse(exchange.isFinishing());
		assertNull(shadowOf(exchange).getNextStartedActivity());
		assertEquals(orders, server.store().table("scoreOrders").size());
		assertEquals("60", Store.str(server.store().find("pointBalances", "userId", "2"), "score"));
	}
}
