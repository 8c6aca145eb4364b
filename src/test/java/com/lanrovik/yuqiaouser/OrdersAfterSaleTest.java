/*
 * Tests of the after-sale side of orders: asking for after-sale from an order, the three
 * after-sale lists and their detail screen, cancelling and deleting, lists that recover after a
 * failed first load, and dialling a shop. Rows are found by the order number the OrdersScreens
 * helpers derive from an id. Results are checked both on screen and in the stub server's orders
 * store.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.tandong.sa.view.AutoReFreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Issue 7, jobs 6, 7 and 9: asking for after-sale, the after-sale lists and detail, contacting the seller. */
public class OrdersAfterSaleTest extends OrdersScreens {

	/** The number the dialer the last tap started was given. */
	private static String dialled(Activity from) {
		// Takes the next intent the activity started and requires it to be a dial, then returns
		// its tel: URI.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().toString();
	}

	/**
	 * Handles dials started through the application context rather than through an activity; these
	 * are recorded on the application's shadow.
	 */
	private static String dialledFromApp() {
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().toString();
	}

	/** Taps the after-sale row and waits for its detail. */
	private static TuikuanxiangqingActivity detail(WodetuishouActivity sales, int list, String id) {
		row(sales, list, number(id)).performClick();
		// The detail screen is started through the application, so it is taken from there; the
		// wait then lasts until the detail has loaded the same order number.
		TuikuanxiangqingActivity detail = nextFromApp(TuikuanxiangqingActivity.class);
		await(() -> text(detail, R.id.textView_tuishou_xiangqing_bianhao).equals(number(id)));
		return detail;
	}

	@Test
	public void askingForAfterSaleWithAReasonAndARemark() {
		WodedingdanActivity orders = myOrders();
		// On the to-evaluate tab, this row button opens the after-sale request for order 6.
		row(orders, TO_EVALUATE, number("6")).findViewById(R.id.button_quxiao_dingdan).performClick();
		ShengqingshouhouActivity ask = next(page(orders, TO_EVALUATE), ShengqingshouhouActivity.class);
		assertEquals("江苏省南京市金陵小区3栋2单元301", text(ask, R.id.textView_tuihou_adress));
		((Spinner) ask.findViewById(R.id.Spinner_tuihuo_yuanyin)).setSelection(2);
		// The spinner position 2 set just above is the reason later found stored on the order.
		type(ask, R.id.editText_beizhu_xinxi, "颜色不对 想退货");
		click(ask, R.id.button_submit_shengqing);
		awaitToast("售后申请已提交，请等待商家处理");
		await(() -> ask.isFinishing());
		// Order 6 leaves the to-evaluate tab and shows as pending on the all tab; the lists
		// refresh asynchronously, so both are awaited.
		await(() -> numbers(orders, TO_EVALUATE).equals(Arrays.asList(number("5"))));
		await(() -> text(row(orders, ALL, number("6")), R.id.textView_dingdan_zhuangtai).equals("待处理"));
		assertEquals("60", status("6"));
		assertEquals("商品与描述不符", Store.str(server.store().find("orders", "id", "6"), "reason"));
		assertEquals("%E9%A2%9C%E8%89%B2%E4%B8%8D%E5%AF%B9+%E6%83%B3%E9%80%80%E8%B4%A7", Store.str(server.store().find("orders", "id", "6"), "remark"));
	}

	@Test
	public void afterSaleListsDetailCancelAndDelete() {
		WodetuishouActivity sales = myAfterSales();
		assertEquals(Arrays.asList(number("9"), number("10")), numbers(sales, PENDING));
		assertEquals(Arrays.asList(number("11"), number("12")), numbers(sales, IN_PROGRESS));
		assertEquals(Arrays.asList(number("13"), number("14")), numbers(sales, DONE));
		// The row view is kept, and its cancel button is tapped later, after the done list has
		// changed.
		View pending = row(sales, PENDING, number("9"));
		assertEquals("待处理", text(pending, R.id.textView_tuikuan_zhuangtai_shouhuo));
		assertEquals("￥129.00", text(pending, R.id.textView_tuikuanshop_money_shouhuo));

		TuikuanxiangqingActivity done = detail(sales, DONE, "13");
		assertEquals("已完成", text(done, R.id.textView_tuishou_xiangqing_zhuangtai));
		assertEquals("共1件商品", text(done, R.id.textView_tuishou_xiangqing_numershop));
		assertEquals("2017-02-25 10:00:00", text(done, R.id.textView_tuishou_xiangqing_shenqingtime));
		assertEquals("发错货或漏发", text(done, R.id.textView_tuishou_xiangqing_tuihuoyuanying));
		assertEquals("尺码发错了", text(done, R.id.textView_tuishou_xiangqing_beizhu));
		assertEquals("2017-02-25 16:00:00", text(done, R.id.textView_tuishou_xiangqing_maishentime));
		assertEquals("2017-02-27 11:20:00", text(done, R.id.textView_tuishou_xiangqing_tuikuantime));
		assertEquals("已退还154.00元", text(done, R.id.textView_tuishou_xiangqing_tuikuanmoney));
		// The detail's image grid holds two pictures.
		assertEquals(2, ((GridView) done.findViewById(R.id.listview_linli_xiangxiimage)).getAdapter().getCount());
		assertEquals("删除订单", text(done, R.id.button_tuikaun_xiangqing_delect));
		// The bottom button of a done item deletes it: the detail closes, the list drops the item,
		// and the store no longer has order 13.
		click(done, R.id.button_tuikaun_xiangqing_delect);
		await(() -> done.isFinishing());
		await(() -> numbers(sales, DONE).equals(Arrays.asList(number("14"))));

		// cancelled from the list, and from the detail
		pending.findViewById(R.id.button_tuikuan_shouhuo).performClick();
		awaitToast("已取消售后申请");
		await(() -> numbers(sales, PENDING).equals(Arrays.asList(number("10"))));
		assertEquals("40", status("9"));
		TuikuanxiangqingActivity asked = detail(sales, PENDING, "10");
		// For a pending item, the detail's second button cancels the request.
		assertEquals("取消售后", text(asked, R.id.button_tuishou_xiangqing_two));
		click(asked, R.id.button_tuishou_xiangqing_two);
		await(() -> asked.isFinishing());
		await(() -> numbers(sales, PENDING).isEmpty());
		assertEquals("40", status("10"));
		assertNull(server.store().find("orders", "id", "13"));
	}

	/** The network down when 退款/售后 opens: each list fills on a pull once the server answers. */
	@Test
	public void afterSaleListsWhoseFirstLoadFailedFillOnAPull() {
		MainActivity main = login();
		// A one-slot array lets the lambda below hand the screen out, since a lambda may only
		// capture effectively final locals.
		WodetuishouActivity[] box = new WodetuishouActivity[1];
		// Inside this block the list request fails; awaitReplies runs within the block, so the
		// failed replies are handled before it ends.
		failing("Order/List.aspx", () -> {
			box[0] = fromUserCentre(main, R.id.my_tuikuan_shouhou, WodetuishouActivity.class);
			awaitReplies();
		});
		for (int list : new int[] {PENDING, IN_PROGRESS, DONE}) {
			// Each list is pulled on its own and must then show its two items.
			TradingTestBase.pull((AutoReFreshListView) list(box[0], list));
			await(() -> numbers(box[0], list).size() == 2);
		}
	}

	@Test
	public void anItemSentWithoutACountStillShowsInTheAfterSaleAndOrderLists() {
		// Order 9's first item is given an empty goodsCount; both lists below must still show the
		// row, with 0 as the count.
		server.store().find("orders", "id", "9").getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("goodsCount", "");
		MainActivity main = login();
		WodetuishouActivity sales = fromUserCentre(main, R.id.my_tuikuan_shouhou, WodetuishouActivity.class);
		await(() -> numbers(sales, PENDING).size() == 2);
		assertEquals("0", text(row(sales, PENDING, number("9")), R.id.textView_tuikuanshop_numer_shouhuo));
		assertEquals("0", text(row(myOrders(main), ALL, number("9")), R.id.textView_shop_numer));
	}

	@Test
	public void cancellingAfterSaleFromTheOrdersPutsTheOrderBackToEvaluate() {
		WodedingdanActivity orders = myOrders();
		View asked = row(orders, ALL, number("9"));
		// For an order under after-sale, the button_fukuan on the all tab reads 取消售后.
		assertEquals("取消售后", text(asked, R.id.button_fukuan));
		asked.findViewById(R.id.button_fukuan).performClick();
		awaitToast("已取消售后申请");
		// Order 9 rejoins the to-evaluate tab after orders 5 and 6, and its status text goes back
		// to 待评价.
		await(() -> numbers(orders, TO_EVALUATE).equals(Arrays.asList(number("5"), number("6"), number("9"))));
		await(() -> text(row(orders, ALL, number("9")), R.id.textView_dingdan_zhuangtai).equals("待评价"));
	}

	@Test
	public void contactingTheSellerDialsTheShopsNumber() {
		WodedingdanActivity orders = myOrders();
		// On the to-receive and all tabs, the same row button dials the order's shop.
		row(orders, TO_RECEIVE, number("3")).findViewById(R.id.button_quxiao_dingdan).performClick();
		assertEquals("tel:025-52880002", dialled(page(orders, TO_RECEIVE)));
		row(orders, ALL, number("10")).findViewById(R.id.button_quxiao_dingdan).performClick();
		assertEquals("tel:025-52880003", dialled(page(orders, ALL)));
		// The first button of the order detail also dials, once its label has loaded.
		row(orders, TO_RECEIVE, number("4")).performClick();
		DingdanxiangqingActivity detail = next(page(orders, TO_RECEIVE), DingdanxiangqingActivity.class);
		await(() -> text(detail, R.id.button_dingdan_xiangqing_one).equals("联系卖家"));
		click(detail, R.id.button_dingdan_xiangqing_one);
		assertEquals("tel:025-52880003", dialled(detail));

		// the after-sale request of an order whose shop left no number
		row(orders, TO_EVALUATE, number("6")).findViewById(R.id.button_quxiao_dingdan).performClick();
		ShengqingshouhouActivity ask = next(page(orders, TO_EVALUATE), ShengqingshouhouActivity.class);
		// Order 6's shop has no number, so the contact button on the request screen only shows a
		// toast and dials nothing.
		click(ask, R.id.button_lianxi_maijia);
		awaitToast("对不起，未找到当前商家联系方式");
		assertNull(shadowOf(ask).getNextStartedActivity());
	}

	@Test
	public void contactingTheSellerFromTheAfterSaleSide() {
		WodetuishouActivity sales = myAfterSales();
		// A tap on this list row starts the dialer through the application, so the app-level
		// helper reads the intent.
		row(sales, IN_PROGRESS, number("12")).findViewById(R.id.button_tuikuan_shouhuo).performClick();
		assertEquals("tel:025-84660004", dialledFromApp());
		TuikuanxiangqingActivity detail = detail(sales, IN_PROGRESS, "11");
		// On an in-progress detail, the bottom button dials the shop instead of deleting the item.
		click(detail, R.id.button_tuikaun_xiangqing_delect);
		assertEquals("tel:025-52880001", dialled(detail));
	}
}
