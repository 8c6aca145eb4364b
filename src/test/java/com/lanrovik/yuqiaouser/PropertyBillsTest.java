/*
 * Covers the property tab and the fee screens, using helpers inherited from PropertyScreens, with
 * the stub server's store supplying houses, bills and paid history. Tests open a screen, wait for
 * the list reply, then drill into nested lists, where each house row holds its own list of bills.
 * Payment goes through PayTask, whose answer the test sets and clears again in finally. The
 * failure cases make the server fail or return nothing and check that the loading dialog closes
 * and the list stays empty.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10, jobs 1 to 4: the property tab, fees due and a bill's detail, paying a bill, fee history. */
public class PropertyBillsTest extends PropertyScreens {

	@Test
	public void propertyTabShowsTheCurrentHouseAndOpensEachService() {
		MainActivity main = login();
		View tab = tab(main, 1);
		assertEquals("雨桥花园1栋1单元101", text(tab, R.id.tv_select_name));
		// ids and screens are parallel arrays: each tile must start the activity at the same
		// index.
		int[] ids = {R.id.ll_fare_manger, R.id.ll_repair_manger, R.id.ll_ideal, R.id.ll_people_servince};
		Class<?>[] screens = {FareMangerActivity.class, RepairMangerActivity.class, IdealActivity.class, PeopleServinceActivity.class};
		for (int i = 0; i < ids.length; i++) {
			tab.findViewById(ids[i]).performClick();
			// getNextStartedActivity takes the intent off Robolectric's queue, so each pass reads
			// the one its own click started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void feesDueListTheBillsOfEachHouseAndABillShowsItsLines() {
		FareMangerActivity fees = service(R.id.ll_fare_manger, FareMangerActivity.class);
		ListView houses = (ListView) fees.findViewById(R.id.lv_fare);
		// Two houses; the first holds 3 bills and the second 2.
		await(() -> rows(houses) == 2);
		View first = row(houses, 0);
		assertEquals("雨桥花园1栋1单元101", text(first, R.id.tv_fare_address));
		ListView bills = (ListView) first.findViewById(R.id.lv_item_fare);
		assertEquals(3, rows(bills));
		assertEquals("金陵小区3栋2单元301", text(row(houses, 1), R.id.tv_fare_address));
		assertEquals(2, rows((ListView) row(houses, 1).findViewById(R.id.lv_item_fare)));

		View water = row(bills, 1);
		assertEquals("水费", text(water, R.id.tv_farename));
		water.performClick();
		OrderDetialOneActivity detail = next(fees, OrderDetialOneActivity.class);
		// Waits on the total, which arrives with the detail lines checked next.
		await(() -> text(detail, R.id.tv_fare_allprice).equals("¥36.50"));
		assertTrue(shows(detail, "用量:", "12吨"));
		assertTrue(shows(detail, "状态:", "待缴"));
	}

	@Test
	public void payingABillThePaymentServiceRefusesLeavesItDueAndAPaidOneClosesTheDetail() {
		FareMangerActivity fees = service(R.id.ll_fare_manger, FareMangerActivity.class);
		ListView houses = (ListView) fees.findViewById(R.id.lv_fare);
		await(() -> rows(houses) == 2);
		row((ListView) row(houses, 0).findViewById(R.id.lv_item_fare), 1).performClick();
		OrderDetialOneActivity detail = next(fees, OrderDetialOneActivity.class);
		click(detail, R.id.ll_pay);
		PayOneActivity pay = next(detail, PayOneActivity.class);
		// The pay screen shows the number of the bill picked.
		assertEquals("1002", text(pay, R.id.tv_order_number));

		click(pay, R.id.bt_pay);
		// Before any answer is set, paying leaves the bill due and the pay screen open.
		await(() -> text(pay, R.id.tv_pay_state).equals("支付未完成，账单仍未缴纳"));
		assertFalse(pay.isFinishing());

		// the chat app's client is not installed: nothing is sent, the bill stays due
		click(pay, R.id.rb_pay_rb2);
		click(pay, R.id.bt_pay);
		await(() -> text(pay, R.id.tv_pay_state).equals("无法打开微信支付，账单仍未缴纳"));

		click(pay, R.id.rb_pay_rb1);
		// Sets what the payment call answers; clearing it in finally keeps it out of later tests
		// even if the wait fails.
		PayTask.answer("resultStatus={9000};memo={};result={ok}");
		try {
			click(pay, R.id.bt_pay);
			await(pay::isFinishing);
		} finally {
			PayTask.answer(null);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A paid bill closes both the pay screen and the detail under it.
		assertTrue(detail.isFinishing());
		// only the payment service's notice (which never reaches the stub server) marks it paid
		assertEquals("0", row("property_bills", "1002").get("status").getAsString());
	}

	@Test
	public void feeHistoryListsThePaidBillsOfOneTypeNewestFirst() {
		MainActivity main = login();
		tab(main, 4).findViewById(R.id.my_jiaofei_history).performClick();
		HistoryjiaofeiActivity history = next(main, HistoryjiaofeiActivity.class);
		click(history, R.id.water_money);
		HistoryxiangqingActivity water = next(history, HistoryxiangqingActivity.class);
		assertEquals("水费", text(water, R.id.left_title_tv));
		ListView list = (ListView) water.findViewById(R.id.livsview_history_xiangqing);
		// Two paid water bills, with the newest first.
		await(() -> rows(list) == 2);
		assertEquals("2026-11-06 21:13", text(row(list, 0), R.id.textView_history_time));
		assertEquals("33.00元", text(row(list, 0), R.id.textView_history_money));
		assertEquals("2026-09-01至2026-09-30", text(row(list, 1), R.id.textView_history_youxiao));
	}

	@Test
	public void aFailingServerClosesTheLoadingDialogOfFeesDue() {
		MainActivity main = login();
		// a house whose village is gone makes the server fail (HTTP 500)
		server.store().remove("villages", row("villages", "12"));
		tab(main, 1).findViewById(R.id.ll_fare_manger).performClick();
		FareMangerActivity fees = next(main, FareMangerActivity.class);
		awaitToast("服务器异常");
		// After the failure the dialog is closed and the house list stays empty.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows((ListView) fees.findViewById(R.id.lv_fare)));
	}

	/** Whether the bill detail has a line with that label and value. */
	private static boolean shows(OrderDetialOneActivity detail, String key, String value) {
		// Scans every detail line; a match needs the label and the value in the same line.
		android.widget.LinearLayout lines = (android.widget.LinearLayout) detail.findViewById(R.id.ll_fare_detail);
		for (int i = 0; i < lines.getChildCount(); i++) {
			if (text(lines.getChildAt(i), R.id.tv_orderdatial_name).equals(key)
					&& text(lines.getChildAt(i), R.id.tv_orderdatial_content).equals(value)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void feesDueOfAResidentWhoseHousesAreGoneOpenEmpty() {
		MainActivity main = login();
		// Empties the resident's houses, then opens the profile so the app reads them again and
		// saves empty house ids.
		server.store().find("residents", "id", "1").add("houses", new JsonArray());
		UserCentreProfileTest.profile(main);
		awaitReplies();
		assertEquals("", Util.getStrmessage(Const.HOUSE_IDS, main));
		tab(main, 1).findViewById(R.id.ll_fare_manger).performClick();
		FareMangerActivity fees = next(main, FareMangerActivity.class);
		awaitReplies();
		// With no houses the fees screen must still close its dialog and show no rows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows((ListView) fees.findViewById(R.id.lv_fare)));
	}
}
