/*
 * Pays orders on the PayTwoActivity screen opened from the order list's pay button, once for a
 * fresh order bought through ShoppingCartTest's helpers and once for a seed order reached from the
 * user centre tab. PayTask.answer sets what the pay client returns, and the order's status is read
 * from the stub server's store to show that it stays unpaid.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Issue 6, job 12: pay a new order from the order list (the payment client is a stand-in). */
public class ShoppingPayTest extends ShoppingTestBase {

	/**
	 * Runs after each test so the answer set here does not carry into later tests, which then pay
	 * with a null answer.
	 */
	@After
	public void unpaidAgain() {
		PayTask.answer(null);
	}

	/** Buys two 金龙鱼 大米 now and opens its payment from the order list's 去付款. */
	private static PayTwoActivity payNewOrder() {
		ShoppingBalanceActivity balance = ShoppingCartTest.buyNow();
		click(balance, R.id.bt_exchange_bt);
		// The balance screen finishes once the server has taken the order, and only then has it
		// queued the order list intent that next() reads.
		await(() -> balance.isFinishing());
		WodedingdanActivity orders = next(balance, WodedingdanActivity.class);
		ShoppingCartTest.newestUnpaid(orders).findViewById(R.id.button_fukuan).performClick();
		PayTwoActivity pay = next(orders, PayTwoActivity.class);
		// The order number comes from a reply, so an empty field means the screen is not ready
		// yet.
		await(() -> !text(pay, R.id.tv_order_number).isEmpty());
		return pay;
	}

	@Test
	public void anUnpaidAnswerLeavesTheOrderUnpaidAndAPaidOneReportsSuccess() {
		PayTwoActivity pay = payNewOrder();
		JsonObject order = server.store().last("orders");
		assertEquals(Store.str(order, "orderNum"), text(pay, R.id.tv_order_number));
		assertEquals("88.00", text(pay, R.id.tv_fare_allprice));
		click(pay, R.id.bt_pay);
		awaitToast("支付失败");
		assertFalse(pay.isFinishing());
		// After the failed payment the order keeps status "10", the same value the unpaid seed
		// order keeps in the other test.
		assertEquals("10", Store.str(order, "orderStatus"));

		// With this answer the same pay button ends in the success toast and closes the screen.
		PayTask.answer("resultStatus={9000};memo={};result={success=\"true\"}");
		ShadowToast.reset();
		click(pay, R.id.bt_pay);
		awaitToast("支付成功");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void thePointsOptionAndTheOtherPaymentMethodsOfAnOrderFromTheUserCentre() {
		MainActivity main = login();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
		UserConterFragment centre = shown(main, R.id.center_layout);
		centre.getView().findViewById(R.id.my_ding_dan).performClick();
		WodedingdanActivity orders = next(main, WodedingdanActivity.class);
		// resident 1's newest unpaid order: 167.00, of which 400 points pay 4.00
		ShoppingCartTest.newestUnpaid(orders).findViewById(R.id.button_fukuan).performClick();
		PayTwoActivity pay = next(orders, PayTwoActivity.class);
		await(() -> text(pay, R.id.tv_fare_allprice).equals("167.00"));
		assertEquals("你可以用400积分抵4.00元", text(pay, R.id.tv_score_money));
		click(pay, R.id.ck_pay_money);
		// Ticking the points box takes off the 4.00 the 400 points cover: 167.00 - 4.00 = 163.00.
		assertEquals("163.00", text(pay, R.id.tv_fare_allprice));

		click(pay, R.id.rb_pay_rb3);
		click(pay, R.id.bt_pay);
		// Read at once, without waiting: the toast comes from the click itself, not from a reply.
		assertEquals("银联支付正在开发中", ShadowToast.getTextOfLatestToast());
		// the chat app is not installed here: nothing is sent, the order stays unpaid
		click(pay, R.id.rb_pay_rb2);
		click(pay, R.id.bt_pay);
		assertFalse(pay.isFinishing());
		assertEquals("10", Store.str(server.store().find("orders", "id", "1"), "orderStatus"));
	}
}
