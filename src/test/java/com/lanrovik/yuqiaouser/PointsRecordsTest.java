/*
 * Drives the points screens through the stub server: from a logged-in main screen it opens the
 * user-centre tab, then the points history or the exchange records, and checks the rows the list
 * adapters render against the server's store. The helpers poll with await until a list's adapter
 * reports an exact row count, because each reply installs a new adapter. find looks inside the
 * ViewPager's pages before the activity, since a hosted tab's views are not reached from the
 * activity. Tests change store rows or routes before the screen asks for them, and a replaced
 * route is put back in finally so later tests get the normal reply.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** Issue 8, jobs 1 and 5: points balance and history; exchange records, their detail, pickup and delete. */
@Config(qualifiers = "h1200dp")
public class PointsRecordsTest extends StubServerTestBase {

	/** The user-centre tab of the main screen, once it shows the points balance. */
	static void openUserCentre(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
		// Waits for the view to exist and for its whole text to be digits, so callers read a
		// loaded balance; an empty or non-numeric text keeps the wait going.
		await(() -> main.findViewById(R.id.textView_jifen_numer) != null
				&& text(main, R.id.textView_jifen_numer).matches("\\d+"));
	}

	/** The list with that id once it shows that many rows (the app sets a new adapter per reply). */
	static ListView list(Activity screen, int id, int rows) {
		// The count must equal rows exactly, so a list still showing the previous reply (2 pending
		// orders when 1 is expected after a pickup) keeps the wait going.
		await(() -> {
			ListView list = find(screen, id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
		});
		// Looks the list up again, because the one seen inside the wait is local to the lambda.
		return find(screen, id);
	}

	/** The list with that id on the screen or on a tab it hosts (findViewById stops at a hosted window). */
	private static ListView find(Activity screen, int id) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpage_jifen);
		// The null check lets screens without this ViewPager go straight to the activity lookup.
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return (ListView) pager.getChildAt(i).findViewById(id);
			}
		}
		// May return null when no view has that id; list's wait treats null as not ready yet.
		return (ListView) screen.findViewById(id);
	}

	/** The row the list's adapter shows at that position. */
	static View row(ListView list, int position) {
		// Builds a fresh row with no convertView, so the result does not depend on what the
		// ListView has laid out or scrolled.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void signInRaisesTheBalanceAndHeadsTheHistory() {
		MainActivity main = login();
		await(() -> main.findViewById(R.id.gv_home_gv) != null);
		((ViewGroup) main.findViewById(R.id.gv_home_gv)).getChildAt(0).performClick();
		// Sign-in is the first tile of the home grid; the toast reports the 5 points earned.
		awaitToast("签到成功，获得5积分");

		openUserCentre(main);
		// 1290 is the balance only after the 5 sign-in points are added.
		await(() -> text(main, R.id.textView_jifen_numer).equals("1290"));
		click(main, R.id.my_jifen);
		MyjifenActivity history = next(main, MyjifenActivity.class);
		// 11 rows: the ten seeded records plus the new sign-in record, which is row 0 as the
		// newest.
		ListView rows = list(history, R.id.wode_jifen, 11);
		assertEquals("+5积分", text(row(rows, 0), R.id.textView_time));
		assertEquals("每日签到", text(row(rows, 0), R.id.textView_xiaoxi_leixin));
		// The date part has the yyyy-MM-dd form that LocalDate.toString gives.
		assertTrue(text(row(rows, 0), R.id.textView_begin_end).startsWith(LocalDate.now().toString()));
		// Row 2 is an exchange: a minus score, and content naming the goods with their count.
		assertEquals("-360积分", text(row(rows, 2), R.id.textView_time));
		assertEquals("兑换维达抽纸 3层 10包×3", text(row(rows, 2), R.id.textView_content));
	}

	@Test
	public void aRecordWithoutATimeShowsNoRangeInARecycledRow() {
		// A record with empty start and end times, inserted before login so the history reply
		// includes it as row 0.
		JsonObject record = new JsonObject();
		record.addProperty("userId", "1");
		record.addProperty("title", "积分调整");
		record.addProperty("content", "物业补录积分");
		record.addProperty("score", "+10");
		record.addProperty("startTime", "");
		record.addProperty("endTime", "");
		server.store().insert("pointRecords", record);
		MainActivity main = login();
		openUserCentre(main);
		click(main, R.id.my_jifen);
		ListView rows = list(next(main, MyjifenActivity.class), R.id.wode_jifen, 11);
		// the row of an older record, scrolled out, comes back for this one
		View recycled = row(rows, 1);
		// Row 1 is built first and carries a time; it is then passed back as convertView for row
		// 0.
		assertEquals("2025-01-13 08:00:00", text(recycled, R.id.textView_begin_end));
		// The empty text proves the adapter clears the field rather than leaving the recycled
		// row's time.
		assertEquals("", text(rows.getAdapter().getView(0, recycled, rows), R.id.textView_begin_end));
	}

	@Test
	public void recordsSortByStatusAndPickupAndDeleteMoveThem() {
		MainActivity main = login();
		openUserCentre(main);
		click(main, R.id.my_jifen_duihuan);
		JifenduihuanActivity records = next(main, JifenduihuanActivity.class);
		// Pending and completed each start with 2 orders; the expired list is on a tab that is
		// clicked first.
		ListView toPickUp = list(records, R.id.livsview_jifen_daiquhuo, 2);
		list(records, R.id.livsview_jifen_yiwancheng, 2);
		click(records, R.id.jifen_yi_guoqi);
		list(records, R.id.livsview_jifen_yiguoqi, 2);

		View newest = row(toPickUp, 0);
		assertEquals("JF20250112120000", text(newest, R.id.textView_jifenduihuan_bianhao));
		assertEquals("待收货", text(newest, R.id.textView_jifenduihuan_zhuangtai));
		assertEquals("360", text(newest, R.id.textView_jifenduihuan_money));
		// Picking up the newest pending order moves it: pending drops to 1 and completed rises to
		// 3.
		newest.findViewById(R.id.button_duihuan_jifen).performClick();
		list(records, R.id.livsview_jifen_daiquhuo, 1);
		ListView done = list(records, R.id.livsview_jifen_yiwancheng, 3);
		assertEquals("2", Store.str(server.store().find("scoreOrders", "id", "6"), "status"));

		// the picked-up order's detail, then deleting it
		View picked = row(done, 0);
		// Row 0 of the completed list is the order just picked up.
		assertEquals("已完成", text(picked, R.id.textView_jifenduihuan_zhuangtai));
		picked.performClick();
		JifenxiangqingActivity detail = next(records, JifenxiangqingActivity.class);
		assertEquals("雨桥花园物业服务中心", text(detail, R.id.textView_jifeng_shop));
		assertEquals("南京市雨桥花园3栋一楼", text(detail, R.id.textView_jifeng_adress));
		assertEquals("维达抽纸 3层 10包", text(detail, R.id.textView_jifeng_shopname));
		// The label beside the goods name is the first child of that name's parent layout.
		assertEquals("商品", ((TextView) ((ViewGroup) detail.findViewById(R.id.textView_jifeng_shopname).getParent()).getChildAt(0)).getText().toString());
		assertEquals("删除订单", text(detail, R.id.button_jifeng_duihuan_delect));
		click(detail, R.id.button_jifeng_duihuan_delect);
		// Deleting finishes the detail screen; the store then lacks order 6 and the completed list
		// falls back to 2.
		await(detail::isFinishing);
		assertNull(server.store().find("scoreOrders", "id", "6"));
		list(records, R.id.livsview_jifen_yiwancheng, 2);
	}

	@Test
	public void anOrderPastItsPickupTimeCannotBePickedUp() {
		MainActivity main = login();
		openUserCentre(main);
		click(main, R.id.my_jifen_duihuan);
		JifenduihuanActivity records = next(main, JifenduihuanActivity.class);
		ListView toPickUp = list(records, R.id.livsview_jifen_daiquhuo, 2);
		// the pickup time of the newest order runs out while the list is shown
		server.store().find("scoreOrders", "id", "6").addProperty("endTime", "2025-02-11 12:00:00");
		row(toPickUp, 0).findViewById(R.id.button_duihuan_jifen).performClick();
		awaitToast("订单已过期，不能取货");
		assertEquals("3", Store.str(server.store().find("scoreOrders", "id", "6"), "status"));
		// An empty getTime shows the refused pickup recorded no pickup time.
		assertEquals("", Store.str(server.store().find("scoreOrders", "id", "6"), "getTime"));
	}

	@Test
	public void aRecordsReplyThatIsNoJsonClosesTheLoadingDialogAndSaysSo() {
		MainActivity main = login();
		openUserCentre(main);
		// Answers the order list with an HTML page wrapped in JSON; on returns the route it
		// replaces, kept to be put back.
		StubServer.Route list = server.on("IntegralExchange/OrderList.aspx", p -> {
			JsonObject page = new JsonObject();
			page.addProperty("html", "<html><body>Service Unavailable</body></html>");
			return page;
		});
		try {
			click(main, R.id.my_jifen_duihuan);
			next(main, JifenduihuanActivity.class);
			// Lets the request complete while the HTML route is still in place, before finally
			// restores the old one.
			awaitReplies();
		} finally {
			server.on("IntegralExchange/OrderList.aspx", list);
		}
		awaitToast("系统错误");
		// The loading dialog must close even though the reply could not be read as records.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
