/*
 * Checks the four status lists of 我的订单 against the stub server's seed orders: which orders each
 * tab shows, in what order, and with which row texts and buttons. It also checks that 全部 pages ten
 * at a time, and how pull-to-refresh and load-more behave when the server's data changes or
 * Order/List.aspx fails. checkout posts a raw create-order form before the screen opens, and the
 * created number is read from the store's last orders row. Lists are driven through the
 * AutoReFreshListView helpers and observed through the order numbers their rows display.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tandong.sa.view.AutoReFreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import stubserver.Store;

/** Issue 7, job 1: my orders by status, paged and refreshed. */
public class OrdersListTest extends OrdersScreens {

	/** Posts the form to the stub server as the checkout screen does (Order/Create.aspx). */
	private static void checkout(String form) throws IOException {
		// The base URL comes from the yuqiao.server system property; with setDoOutput true,
		// writing the body makes HttpURLConnection send a POST.
		HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("yuqiao.server") + "App/Order/Create.aspx").openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response waits until the server has handled the order, and an HTTP error
		// status throws; the body is discarded.
		try (InputStream in = http.getInputStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void ordersByStatusPagedAndRefreshedWithACheckoutOrderUnderUnpaidAndAll() throws IOException {
		// a mouse bought now at checkout, to the default address
		checkout("userId=1&addressId=2&shopIds=1&goodsIds=1003&goodsCount=1&skuid=100301&shopCarId=0&totalPrice=99&message=,");
		String created = Store.str(server.store().last("orders"), "orderNum");

		WodedingdanActivity orders = myOrders();
		// Newest first: the created order leads 待付款, ahead of seed orders 1 and 2.
		assertEquals(Arrays.asList(created, number("1"), number("2")), numbers(orders, UNPAID));
		View row = row(orders, UNPAID, created);
		assertEquals("待付款", text(row, R.id.textView_dingdan_zhuangtai));
		assertEquals("￥99.00", text(row, R.id.textView_shop_money));
		assertEquals("1", text(row, R.id.textView_shop_numer));
		assertEquals("去付款", text(row, R.id.button_fukuan));
		assertEquals("取消订单", text(row, R.id.button_quxiao_dingdan));
		assertEquals("3", text(row(orders, UNPAID, number("1")), R.id.textView_shop_numer));
		assertEquals(Arrays.asList(number("3"), number("4")), numbers(orders, TO_RECEIVE));
		assertEquals("确认收货", text(row(orders, TO_RECEIVE, number("4")), R.id.button_fukuan));
		assertEquals(Arrays.asList(number("5"), number("6")), numbers(orders, TO_EVALUATE));
		assertEquals("申请售后", text(row(orders, TO_EVALUATE, number("6")), R.id.button_quxiao_dingdan));

		// 全部: every status but after-sale done (80), newest first, ten a page
		assertEquals(10, numbers(orders, ALL).size());
		assertEquals(created, numbers(orders, ALL).get(0));
		TradingTestBase.loadMore((AutoReFreshListView) list(orders, ALL));
		await(() -> numbers(orders, ALL).size() == 13);
		assertEquals(Arrays.asList(number("10"), number("11"), number("12")), numbers(orders, ALL).subList(10, 13));

		// paid elsewhere meanwhile: pulling 待付款 down shows it no more
		server.store().find("orders", "id", "1").addProperty("orderStatus", "20");
		TradingTestBase.pull((AutoReFreshListView) list(orders, UNPAID));
		await(() -> numbers(orders, UNPAID).equals(Arrays.asList(created, number("2"))));
	}

	/**
	 * The network down (Order/List.aspx failing): the lists still end their refresh or load-more, a
	 * failed load-more asks for the same page again, and lists whose first load failed fill on a pull.
	 */
	@Test
	public void failedLoadsEndAndTheListsFillOnceTheServerAnswersAgain() {
		MainActivity main = login();
		// The one-element array lets the lambda hand the opened screen out, since a lambda may
		// only capture effectively final locals.
		WodedingdanActivity[] box = new WodedingdanActivity[1];
		// While Order/List.aspx fails, the screen opens and every first load fails; awaitReplies
		// waits for those failed replies before the lists are used.
		failing("Order/List.aspx", () -> {
			box[0] = fromUserCentre(main, R.id.my_ding_dan, WodedingdanActivity.class);
			awaitReplies();
		});
		WodedingdanActivity orders = box[0];
		AutoReFreshListView unpaid = (AutoReFreshListView) list(orders, UNPAID);
		AutoReFreshListView all = (AutoReFreshListView) list(orders, ALL);
		// With the server answering again, a pull fills the lists whose first load failed: orders
		// 1 and 2 in 待付款, the first ten in 全部.
		TradingTestBase.pull(unpaid);
		TradingTestBase.pull(all);
		await(() -> numbers(orders, UNPAID).equals(Arrays.asList(number("1"), number("2"))) && numbers(orders, ALL).size() == 10);

		// A failed refresh must leave 待付款 as it was, and a failed load-more must not advance the
		// page.
		failing("Order/List.aspx", () -> {
			TradingTestBase.pull(unpaid);
			TradingTestBase.loadMore(all);
			awaitReplies();
		});
		assertEquals(Arrays.asList(number("1"), number("2")), numbers(orders, UNPAID));
		// The retried load-more asks again for page two, so orders 11 and 12 follow the first ten
		// with none skipped.
		TradingTestBase.loadMore(all);
		await(() -> numbers(orders, ALL).size() == 12);
		assertEquals(Arrays.asList(number("11"), number("12")), numbers(orders, ALL).subList(10, 12));
		// A pull still works after a failed one, dropping order 1 once its status changed.
		server.store().find("orders", "id", "1").addProperty("orderStatus", "20");
		TradingTestBase.pull(unpaid);
		await(() -> numbers(orders, UNPAID).equals(Arrays.asList(number("2"))));
	}
}
