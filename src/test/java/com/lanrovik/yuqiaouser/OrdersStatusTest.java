/*
 * Tests the order detail screen and the status actions taken from list rows and from the detail:
 * cancel, confirm receipt, delete, and the server refusing a cancel on an order that changed
 * meanwhile. detail taps a row on the hosted page that shows the list. It then waits until the
 * opened DingdanxiangqingActivity displays the number the store holds, since the detail fills in
 * only after its request answers. Each action is checked three ways: by its toast, by the reloaded
 * lists of 我的订单, and by the order's status or presence in the server's store.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Test;

/** Issue 7, jobs 2-4 and 8: an order's detail, cancelling, confirming receipt, deleting. */
public class OrdersStatusTest extends OrdersScreens {

	/** Taps the order's row in the list and waits for the detail to show the server's order. */
	private static DingdanxiangqingActivity detail(WodedingdanActivity orders, int list, String id) {
		// next must be asked of the hosted page, because the row's click starts the detail from
		// there and not from the container.
		Activity page = page(orders, list);
		row(orders, list, number(id)).performClick();
		DingdanxiangqingActivity detail = next(page, DingdanxiangqingActivity.class);
		// Comparing with the stored number keeps the screen from being read before its request
		// answers.
		await(() -> text(detail, R.id.textView_dingdan_bianhao).equals(number(id)));
		return detail;
	}

	@Test
	public void detailShowsTheOrderAndTheButtonsItsStatusGives() {
		WodedingdanActivity orders = myOrders();
		DingdanxiangqingActivity unpaid = detail(orders, UNPAID, "1");
		assertEquals("订单详情", text(unpaid, R.id.left_title_tv));
		assertEquals("张业主", text(unpaid, R.id.textView_user_dainame));
		assertEquals("13800000001", text(unpaid, R.id.textView_user_numer));
		assertEquals("江苏省南京市金陵小区3栋2单元301", text(unpaid, R.id.textView_shouhuo_adress));
		assertEquals("雨桥数码生活馆", text(unpaid, R.id.textView_shangpin_name));
		assertEquals("-4.00", text(unpaid, R.id.textView_code_jifen));
		assertEquals("￥167.00", text(unpaid, R.id.textView_fukuan_money));
		assertEquals("2017-04-12 20:15:00", text(unpaid, R.id.textView_chuang_shijian));
		// Order 1's goods appear as two entries in a GridView, and the payment time stays hidden
		// while the order is unpaid.
		assertEquals(2, ((GridView) unpaid.findViewById(R.id.listView_dingdan_xiangqing)).getAdapter().getCount());
		assertEquals(View.GONE, unpaid.findViewById(R.id.textView_fukuan_shijian).getVisibility());
		assertEquals("取消订单", text(unpaid, R.id.button_dingdan_xiangqing_one));
		assertEquals("去付款", text(unpaid, R.id.button_dingdan_xiangqing_two));
		click(unpaid, R.id.button_dingdan_xiangqing_two);
		// The pay button passes the store id "1", not the order number, as the order_ID extra.
		assertEquals("1", next(unpaid, PayTwoActivity.class).getIntent().getStringExtra("order_ID"));

		DingdanxiangqingActivity received = detail(orders, TO_EVALUATE, "5");
		assertEquals("2017-03-28 14:21:30", text(received, R.id.textView_fukuan_shijian));
		assertEquals("申请售后", text(received, R.id.button_dingdan_xiangqing_one));
		assertEquals("去评价", text(received, R.id.button_dingdan_xiangqing_two));
		click(received, R.id.button_dingdan_xiangqing_two);
		// The evaluate button passes order 5's order-goods ids as the text "[7, 8]".
		assertEquals("[7, 8]", next(received, DingdanpingjiashaidanActivity.class).getIntent().getStringExtra("Goods"));

		DingdanxiangqingActivity evaluated = detail(orders, ALL, "7");
		// Order 7 hides the bottom button bar and offers only delete, through
		// button_dingdan_xiangqing_there.
		assertEquals(View.GONE, evaluated.findViewById(R.id.button_dingdan_xiangqing_dibu).getVisibility());
		assertEquals("删除订单", text(evaluated, R.id.button_dingdan_xiangqing_there));
	}

	@Test
	public void cancellingAnUnpaidOrderReloadsUnpaidAndAll() {
		WodedingdanActivity orders = myOrders();
		row(orders, UNPAID, number("2")).findViewById(R.id.button_quxiao_dingdan).performClick();
		awaitToast("订单已取消");
		// Cancelling order 2 reloads 待付款, leaving only order 1, and 全部 shows order 2 as cancelled;
		// the store then holds "-10".
		await(() -> numbers(orders, UNPAID).equals(Arrays.asList(number("1"))));
		await(() -> text(row(orders, ALL, number("2")), R.id.textView_dingdan_zhuangtai).equals("已取消"));
		assertEquals("-10", status("2"));

		// paid on another phone meanwhile: the row still offers 取消订单, the server refuses
		server.store().find("orders", "id", "1").addProperty("orderStatus", "20");
		row(orders, UNPAID, number("1")).findViewById(R.id.button_quxiao_dingdan).performClick();
		awaitToast("只有待付款的订单可以取消");
		assertEquals("20", status("1"));
	}

	@Test
	public void theDetailShowsTheServersRefusalOfAnAction() {
		DingdanxiangqingActivity detail = detail(myOrders(), UNPAID, "2");
		// paid on another phone meanwhile: the detail still offers 取消订单, the server refuses
		server.store().find("orders", "id", "2").addProperty("orderStatus", "20");
		click(detail, R.id.button_dingdan_xiangqing_one);
		awaitToast("只有待付款的订单可以取消");
		// After a refusal the detail stays open instead of finishing.
		assertFalse(detail.isFinishing());
	}

	@Test
	public void confirmingReceiptMovesTheOrderToEvaluateInEveryTab() {
		WodedingdanActivity orders = myOrders();
		// from 全部: the 全部 tab itself shows the new status too
		row(orders, ALL, number("3")).findViewById(R.id.button_fukuan).performClick();
		awaitToast("已确认收货");
		await(() -> text(row(orders, ALL, number("3")), R.id.textView_dingdan_zhuangtai).equals("待评价"));
		await(() -> numbers(orders, TO_RECEIVE).equals(Arrays.asList(number("4"))));
		// Order 3 joins 待评价 ahead of orders 5 and 6.
		await(() -> numbers(orders, TO_EVALUATE).equals(Arrays.asList(number("3"), number("5"), number("6"))));

		// from the detail
		DingdanxiangqingActivity detail = detail(orders, TO_RECEIVE, "4");
		assertEquals("确认收货", text(detail, R.id.button_dingdan_xiangqing_two));
		click(detail, R.id.button_dingdan_xiangqing_two);
		// Confirming from the detail finishes it, and 待收货 empties because order 4 was its last
		// order.
		await(() -> detail.isFinishing());
		await(() -> numbers(orders, TO_RECEIVE).isEmpty());
		await(() -> text(row(orders, ALL, number("4")), R.id.textView_dingdan_zhuangtai).equals("待评价"));
		assertEquals("40", status("4"));
	}

	@Test
	public void deletingEvaluatedAndCancelledOrdersTakesThemOffTheList() {
		WodedingdanActivity orders = myOrders();
		String evaluated = number("7");
		String cancelled = number("8");
		// For the evaluated order 7, button_fukuan in 全部 is the delete button.
		row(orders, ALL, evaluated).findViewById(R.id.button_fukuan).performClick();
		awaitToast("订单已删除");
		await(() -> !numbers(orders, ALL).contains(evaluated));

		DingdanxiangqingActivity detail = detail(orders, ALL, "8");
		assertEquals("删除订单", text(detail, R.id.button_dingdan_xiangqing_there));
		click(detail, R.id.button_dingdan_xiangqing_there);
		await(() -> detail.isFinishing());
		// 全部 showed twelve orders, so removing two leaves exactly ten rows once the list reloads.
		await(() -> !numbers(orders, ALL).contains(cancelled) && numbers(orders, ALL).size() == 10);
		// Deleting removes both rows from the store rather than changing their status.
		assertTrue(server.store().find("orders", "id", "7") == null && server.store().find("orders", "id", "8") == null);
	}
}
