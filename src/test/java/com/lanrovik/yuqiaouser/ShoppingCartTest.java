/*
 * Follows a goods item from its specs sheet into the cart and through both checkouts against the
 * stub server. It covers the sheet's spec choice, stock limit and quantity buttons, and buy now
 * leading to the single-goods checkout with its address picker. It also covers the cart's totals,
 * deletion and selection, and the per-shop checkout. specs, choose, buyNow, cart, shopRow, tick
 * and checkout chain the screens in order and are reused elsewhere; assertions read orders, cart
 * rows and sku stock back from the store. The cart's selection lives in Const's static lists, so a
 * visit can leave it behind for the next one.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrovik.yuqiaouser.uitls.Const;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** Issue 6, jobs 9 to 11: choose specs and quantity, add to the cart, buy now, the cart and its checkout. */
public class ShoppingCartTest extends ShoppingTestBase {

	/** Home row 4 (金龙鱼 大米 5kg, 1008), then 加入购物车 ("1") or 立即购买 ("2"): the specs sheet. */
	static ShoppingCarActivity specs(int button) {
		// Row 4 of the home list is the goods item whose sheet these tests use; the button id
		// decides whether the sheet adds to the cart or buys at once.
		NearShoppingDetailActivity detail = ShoppingGoodsTest.homeGoods(4);
		click(detail, button);
		return next(detail, ShoppingCarActivity.class);
	}

	/** Taps the option of that spec group (规格 5kg/10kg, 产地 东北/苏北). */
	static void choose(ShoppingCarActivity sheet, int group, int option) {
		ListView groups = (ListView) sheet.findViewById(R.id.lcv_shop);
		// Each group row holds its own grid of options, and the click goes to the option's text
		// view inside the chosen cell.
		row((GridView) row(groups, group).findViewById(R.id.nsgv), option).findViewById(R.id.tv_option).performClick();
	}

	private static JsonObject cartRow(String skuid) {
		// Scans resident 1's cart rows in store order and returns the first with that skuid, or
		// null when the sku is not in the cart.
		for (JsonObject row : server.store().where("shopCars", "userId", "1")) {
			if (Store.str(row, "skuid").equals(skuid)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void choosingSpecsGivesPriceAndStockAndTheQuantityGoesToTheCart() {
		ShoppingCarActivity sheet = specs(R.id.ll_shopping_car);
		click(sheet, R.id.bt_to_shoppingcar);
		// Adding before both specs are chosen is refused with a toast.
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		choose(sheet, 0, 1);
		choose(sheet, 1, 1);
		// 10kg 苏北 is sold out
		await(() -> text(sheet, R.id.tv_shop_price).equals("¥ 89"));
		assertEquals("0", text(sheet, R.id.tv_shop_count));
		click(sheet, R.id.bt_to_shoppingcar);
		assertEquals("该商品库存不足", ShadowToast.getTextOfLatestToast());

		// Switching group 1 to its first option picks the other sku: price 94, stock 28.
		choose(sheet, 1, 0);
		await(() -> text(sheet, R.id.tv_shop_price).equals("¥ 94"));
		assertEquals("28", text(sheet, R.id.tv_shop_count));
		// The quantity starts at 1, so 27 taps reach 28, the whole stock.
		for (int i = 0; i < 27; i++) {
			click(sheet, R.id.ll_exchange_add);
		}
		assertEquals("28", text(sheet, R.id.tv_count));
		ShadowToast.reset();
		// A tap past the stock is refused, and the quantity stays at 28.
		click(sheet, R.id.ll_exchange_add);
		assertEquals("该商品库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("28", text(sheet, R.id.tv_count));
		// One tap down leaves 27, the count the cart row then holds.
		click(sheet, R.id.ll_exchange_delete);
		click(sheet, R.id.bt_to_shoppingcar);
		awaitToast("已加入购物车");
		assertTrue(sheet.isFinishing());
		assertEquals("27", Store.str(cartRow("100803"), "count"));

		// the cart holds 27 of the 28: two more are refused by the server, the sheet stays
		ShoppingCarActivity again = specs(R.id.ll_shopping_car);
		choose(again, 0, 1);
		choose(again, 1, 0);
		await(() -> text(again, R.id.tv_shop_count).equals("28"));
		// The quantity is now 2; with 27 already in the cart that makes 29, over the stock of 28,
		// so the server refuses and the cart row keeps 27.
		click(again, R.id.ll_exchange_add);
		click(again, R.id.bt_to_shoppingcar);
		awaitToast("该商品库存不足");
		assertFalse(again.isFinishing());
		assertEquals("27", Store.str(cartRow("100803"), "count"));
	}

	/** Buy now of two 金龙鱼 大米 5kg 苏北 (44 each, shop 2): the checkout screen. */
	static ShoppingBalanceActivity buyNow() {
		ShoppingCarActivity sheet = specs(R.id.ll_shopping_car_now);
		choose(sheet, 0, 0);
		// Group 0 option 0 with group 1 option 1 picks the sku at index 1 of the goods' skus,
		// whose stock is 27.
		choose(sheet, 1, 1);
		// its stock (the goods' lowest price, 44, shows from the start)
		await(() -> text(sheet, R.id.tv_shop_count).equals("27"));
		// One tap raises the quantity from 1 to 2, so the total is 2 x 44 = 88.
		click(sheet, R.id.ll_exchange_add);
		click(sheet, R.id.bt_to_shoppingcar);
		ShoppingBalanceActivity balance = next(sheet, ShoppingBalanceActivity.class);
		// The default address comes by its own request; the checkout is returned only once it
		// shows.
		await(() -> text(balance, R.id.tv_exchange_infomation_address).equals("收货地址: 江苏省南京市金陵小区3栋2单元301"));
		return balance;
	}

	/** The newest order the 待付款 (unpaid) tab of the order list shows, once it is there. */
	static View newestUnpaid(WodedingdanActivity orders) {
		ViewPager pages = (ViewPager) orders.findViewById(R.id.viewpage_dingdan);
		ListView unpaid = (ListView) pages.getChildAt(0).findViewById(R.id.livsview_dingdan_dai);
		await(() -> unpaid.getCount() > 2);
		return row(unpaid, 1);
	}

	@Test
	public void buyNowOrdersTheChosenGoodsToThePickedAddressAndOpensTheOrderList() {
		// a goods item without detail pictures
		server.store().find("goods", "id", "1008").add("detailImages", new JsonArray());
		ShoppingBalanceActivity balance = buyNow();
		// the sheet's picture, the goods' first main picture
		assertTrue(balance.getIntent().getStringExtra("photo").endsWith("pic/goods1008_1.png"));
		assertEquals("金龙鱼 大米 5kg", text(balance, R.id.tv_shops_detial_title));
		assertEquals("规格 : 5kg   产地 : 苏北   ", text(balance, R.id.tv_shops_detial_size));
		assertEquals("¥88.0", text(balance, R.id.tv_all_prices_tv));
		assertEquals("雨桥便利超市", text(balance, R.id.tv_exchange_infomation_name));

		// another address
		click(balance, R.id.rl_select_address_rl);
		AdressSelectActivity select = next(balance, AdressSelectActivity.class);
		GridView addresses = (GridView) select.findViewById(R.id.lisetview_adress_listview);
		await(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
		row(addresses, 1).performClick();
		// The picker's result is handed to the checkout by hand, with the code and intent the
		// picker set, as onActivityResult would receive them.
		shadowOf(balance).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("收货地址: 江苏省南京市雨桥花园1栋1单元101", text(balance, R.id.tv_exchange_infomation_address));

		type(balance, R.id.et_message_et, "放门卫");
		click(balance, R.id.bt_exchange_bt);
		await(() -> balance.isFinishing());
		JsonObject order = server.store().last("orders");
		assertEquals("10", Store.str(order, "orderStatus"));
		assertEquals("88.00", Store.str(order, "totalPrice"));
		assertEquals("江苏省南京市雨桥花园1栋1单元101", Store.str(order, "address"));
		assertEquals("放门卫", Store.str(order, "message"));
		// The sku's stock falls from 27 to 25 by the 2 ordered.
		assertEquals("25", Store.str(server.store().find("goods", "id", "1008").getAsJsonArray("skus").get(1).getAsJsonObject(), "count"));
		View shown = newestUnpaid(next(balance, WodedingdanActivity.class));
		// The newest unpaid row of the order list carries the number of the order just created.
		assertEquals(Store.str(order, "orderNum"), text(shown, R.id.textView_dingdan_bianhao));
	}

	@Test
	public void buyNowSendsTheTotalItShowsForAPriceWithCents() {
		// 金龙鱼 大米 5kg 苏北 at 19.9, three of them
		server.store().find("goods", "id", "1008").getAsJsonArray("skus").get(1).getAsJsonObject().addProperty("price", "19.9");
		String[] sent = new String[1];
		// The array lets the handler reach the route it replaces: server.on gives back that
		// earlier route, which is stored only after the lambda is built.
		StubServer.Route[] create = new StubServer.Route[1];
		create[0] = server.on("Order/Create.aspx", p -> {
			sent[0] = p.get("totalPrice");
			// The handler records the totalPrice parameter, then answers as the replaced route
			// would.
			return create[0].answer(p);
		});
		try {
			ShoppingCarActivity sheet = specs(R.id.ll_shopping_car_now);
			choose(sheet, 0, 0);
			choose(sheet, 1, 1);
			await(() -> text(sheet, R.id.tv_shop_count).equals("27"));
			click(sheet, R.id.ll_exchange_add);
			// Two taps make 3 items; the total must show and be sent as 59.7, whereas a plain
			// double product 19.9 * 3 gives 59.699999999999996.
			click(sheet, R.id.ll_exchange_add);
			click(sheet, R.id.bt_to_shoppingcar);
			ShoppingBalanceActivity balance = next(sheet, ShoppingBalanceActivity.class);
			assertEquals("¥59.7", text(balance, R.id.tv_all_prices_tv));
			await(() -> text(balance, R.id.tv_exchange_infomation_address).startsWith("收货地址: 江苏省"));
			click(balance, R.id.bt_exchange_bt);
			await(() -> balance.isFinishing());
			assertEquals("59.7", sent[0]);
		} finally {
			// Putting the earlier route back keeps the override from outliving this test.
			server.on("Order/Create.aspx", create[0]);
		}
	}

	/** Logs resident 1 in and opens the cart from the shopping tab's title bar. */
	static MyshopingcareActivity cart() {
		MainActivity main = ShoppingBrowseTest.shoppingTab();
		click(main, R.id.rl_title_bar_right_img_rl);
		MyshopingcareActivity cart = next(main, MyshopingcareActivity.class);
		// The cart list has no adapter until the cart reply comes, so its rows can only be read
		// after this wait.
		await(() -> ((ListView) cart.findViewById(R.id.listView_shop_care)).getAdapter() != null);
		return cart;
	}

	/** The cart's shop row at that position (its check box, name and goods rows). */
	static View shopRow(MyshopingcareActivity cart, int shop) {
		return row((ListView) cart.findViewById(R.id.listView_shop_care), shop);
	}

	/** Ticks the goods item of the shop row. */
	static void tick(MyshopingcareActivity cart, int shop, int item) {
		// Each shop row holds a nested list of its goods; the tick goes to the item's check image.
		row((ListView) shopRow(cart, shop).findViewById(R.id.listView_shopingtwo), item).findViewById(R.id.imageView_choseTorF).performClick();
	}

	@Test
	public void deletedCartItemsLeaveTheTotalAndTheSelection() {
		// resident 1's cart: shop 1 (3399 x1, 34 x2), shop 2 (89 x1), shop 3 (30 x1)
		MyshopingcareActivity cart = cart();
		assertEquals("雨桥数码生活馆", text(shopRow(cart, 0), R.id.textView_shoping_name));
		// Ticking the shop selects all its goods, 3399 + 2 x 34 = 3467; adding shop 3's 30 gives
		// 3497.0.
		shopRow(cart, 0).findViewById(R.id.imageView_chose_shop).performClick();
		tick(cart, 2, 0);
		assertEquals("3497.0", text(cart, R.id.textView_total_money));

		// After right_tv the buy button deletes the chosen rows once a popup confirms it.
		click(cart, R.id.right_tv);
		click(cart, R.id.button_lijigou_mai);
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.button_delect_queding).performClick();
		// The ticked rows of both shops go, leaving one shop row and only cart row 3.
		await(() -> ((ListView) cart.findViewById(R.id.listView_shop_care)).getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("3"), ids(server.store().where("shopCars", "userId", "1")));
		// nothing is chosen now: no total, no selection left to order
		assertEquals("￥0", text(cart, R.id.textView_total_money));
		// The static selection is emptied as well, so a second delete finds nothing chosen.
		assertEquals(0, Const.goods_ID.size());
		click(cart, R.id.right_tv);
		click(cart, R.id.button_lijigou_mai);
		assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void theCartTotalsAPriceWithCentsExactly() {
		// shop 3's 标准洗车 at 19.9, three of them
		server.store().find("goods", "id", "1017").getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("price", "19.9");
		// Cart row 4 is shop 3's item; 3 of them at 19.9 total 59.7, and the per-shop sum at index
		// 2 reads the same.
		server.store().find("shopCars", "id", "4").addProperty("count", "3");
		MyshopingcareActivity cart = cart();
		tick(cart, 2, 0);
		assertEquals("59.7", text(cart, R.id.textView_total_money));
		assertEquals("59.7", Const.shop_money.get(2));
	}

	@Test
	public void aCartThatFailedToLoadTakesSelectAllAndDeleteQuietly() {
		// The failed reload leaves the earlier visit's static selection in place; select all and
		// delete must still only show the empty-cart toast.
		cart(); // a visit before: the selection it leaves
		failing("NearByShop/ShopCarList.aspx", () -> {
			MyshopingcareActivity cart = open(MyshopingcareActivity.class, new Intent());
			awaitReplies();
			click(cart, R.id.imageView_xuanze_shoping);
			click(cart, R.id.right_tv);
			click(cart, R.id.button_lijigou_mai);
			assertEquals("您的购物车没有商品无法删除", ShadowToast.getTextOfLatestToast());
		});
	}

	/** Ticks shop 1's 倍思 快充数据线 (34 x2) and shop 3's 标准洗车 (30), then 立即购买: the checkout. */
	static ShoppingBalance_twoActivity checkout(MyshopingcareActivity cart) {
		// Shop 0's item 1 costs 2 x 34 = 68 and shop 2's item 0 costs 30, which together make
		// 98.0.
		tick(cart, 0, 1);
		tick(cart, 2, 0);
		assertEquals("98.0", text(cart, R.id.textView_total_money));
		click(cart, R.id.button_lijigou_mai);
		return next(cart, ShoppingBalance_twoActivity.class);
	}

	@Test
	public void checkoutOrdersTheChosenItemsPerShopAndTheyLeaveTheCart() {
		ShoppingBalance_twoActivity balance = checkout(cart());
		assertEquals("98.0", text(balance, R.id.tv_all_prices_tv_two));
		ListView shops = (ListView) balance.findViewById(R.id.listView_shopsel_care);
		// The checkout lists one row per shop that has chosen goods.
		assertEquals(2, shops.getAdapter().getCount());
		assertEquals("雨桥爱车养护中心", text(row(shops, 1), R.id.textView_shoping_name));
		((android.widget.EditText) row(shops, 1).findViewById(R.id.et_message_et)).setText("周六上午");
		await(() -> text(balance, R.id.shoping_care_shouhuo_adress).equals("收货地址: 江苏省南京市金陵小区3栋2单元301"));
		click(balance, R.id.bt_exchange_bt_two);
		await(() -> balance.isFinishing());
		next(balance, WodedingdanActivity.class);

		List<JsonObject> orders = server.store().where("orders", "userId", "1");
		// Checkout creates one order per shop in row order, so resident 1's last two orders are
		// shop 1's at 68.00 and shop 3's at 30.00.
		JsonObject first = orders.get(orders.size() - 2);
		JsonObject second = orders.get(orders.size() - 1);
		assertEquals("68.00", Store.str(first, "totalPrice"));
		assertEquals("1", Store.str(first, "shopId"));
		assertEquals("30.00", Store.str(second, "totalPrice"));
		assertEquals("周六上午", Store.str(second, "message"));
		// Only the ordered cart rows leave; rows 1 and 3 stay.
		assertEquals(Arrays.asList("1", "3"), ids(server.store().where("shopCars", "userId", "1")));
	}

	@Test
	public void checkoutWithoutAnAddressIsRefused() {
		for (JsonObject address : server.store().where("addresses", "userId", "1")) {
			server.store().remove("addresses", address);
		}
		ShoppingBalance_twoActivity balance = checkout(cart());
		await(() -> text(balance, R.id.shoping_care_shouhuo_adress).equals("请设置收货地址"));
		click(balance, R.id.bt_exchange_bt_two);
		assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(balance.isFinishing());
		// No order is created: the table keeps its 16 rows, the same count the next test checks.
		assertEquals(16, server.store().table("orders").size());
	}

	@Test
	public void aCheckoutWhoseCartReplyWasRefusedOrdersNothing() {
		login();
		ShoppingBalance_twoActivity balance = open(ShoppingBalance_twoActivity.class, new Intent()
				.putExtra("shopdata", StubServer.fail("请先登录").toString()).putExtra("totalmoney", "98.0"));
		await(() -> text(balance, R.id.shoping_care_shouhuo_adress).startsWith("收货地址: 江苏省"));
		click(balance, R.id.bt_exchange_bt_two);
		awaitToast("服务器异常");
		assertFalse(balance.isFinishing());
		assertEquals(16, server.store().table("orders").size());
	}

	private static List<String> ids(List<JsonObject> rows) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject row : rows) {
			ids.add(Store.str(row, "id"));
		}
		return ids;
	}
}
