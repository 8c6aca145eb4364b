/*
 * Gathers the navigation and lookup helpers that the order and after-sale tests share. The main
 * screen's fifth tab holds the user-centre rows, and each row starts a container activity. Each
 * container hosts its status lists as embedded pages in a LocalActivityManager, so page searches a
 * fixed set of page ids for the one showing a given list id, and list, numbers and row read
 * through it. Order lists and after-sale lists show their numbers in different text views, chosen
 * by whether the list id is one of the three after-sale ids. number and status read seed orders by
 * id from the shared stub server's store.
 */
package com.lanrovik.yuqiaouser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Ways into the order and after-sale screens as the app joins them (the user centre's rows). */
abstract class OrdersScreens extends StubServerTestBase {
	/**
	 * List view ids used as keys: the first four belong to 我的订单, the last three to 退款/售后.
	 */
	static final int UNPAID = R.id.livsview_dingdan_dai;
	static final int TO_RECEIVE = R.id.livsview_dingdan_daishouhuo;
	static final int TO_EVALUATE = R.id.livsview_dingdan_daipingjia;
	static final int ALL = R.id.livsview_dingdan_dingdanquanbu;
	static final int PENDING = R.id.livsview_tuikuan_daichuli;
	static final int IN_PROGRESS = R.id.livsview_tuikuan_chulizhong;
	static final int DONE = R.id.livsview_tuikuan_yiwancheng;

	/** Taps the user centre's row (my_ding_dan, my_tuikuan_shouhou, ...) on the main screen. */
	static <T extends Activity> T fromUserCentre(MainActivity main, int row, Class<T> type) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
		// Idling the main looper lets the switch to tab 4 finish, so the row exists before it is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, row);
		return next(main, type);
	}

	/** Logs resident 1 in and opens 我的订单, its four lists loaded. */
	static WodedingdanActivity myOrders() {
		return myOrders(login());
	}

	static WodedingdanActivity myOrders(MainActivity main) {
		WodedingdanActivity orders = fromUserCentre(main, R.id.my_ding_dan, WodedingdanActivity.class);
		// Each list loads through its own request; the wait holds only once every list shows at
		// least one row, so a list with no orders would never satisfy it.
		for (int list : new int[] {UNPAID, TO_RECEIVE, TO_EVALUATE, ALL}) {
			await(() -> numbers(orders, list).size() > 0);
		}
		return orders;
	}

	/** Logs resident 1 in and opens 退款/售后, its three lists loaded. */
	static WodetuishouActivity myAfterSales() {
		WodetuishouActivity sales = fromUserCentre(login(), R.id.my_tuikuan_shouhou, WodetuishouActivity.class);
		for (int list : new int[] {PENDING, IN_PROGRESS, DONE}) {
			await(() -> numbers(sales, list).size() > 0);
		}
		return sales;
	}

	/** The hosted list screen that shows the list (A: 我的收藏's goods). */
	static Activity page(Activity container, int list) {
		LocalActivityManager manager = ((ActivityGroup) container).getLocalActivityManager();
		// Page ids are tried in this order, and the first page whose view tree holds the list id
		// wins; pages not created are skipped, and no match is an assertion failure.
		for (String id : new String[] {"daifukuan", "daishouhuo", "daipingjia", "quanbu", "daichuli", "chulizhong", "yiwancheng", "A"}) {
			Activity page = manager.getActivity(id);
			if (page != null && page.findViewById(list) != null) {
				return page;
			}
		}
		throw new AssertionError("no page shows that list");
	}

	static ListView list(Activity container, int list) {
		return (ListView) page(container, list).findViewById(list);
	}

	/** The order numbers the list shows, top to bottom. */
	static List<String> numbers(Activity container, int list) {
		// Any id other than the three after-sale ones counts as an order list, so an unknown id
		// reads the order-number view.
		boolean orders = list != PENDING && list != IN_PROGRESS && list != DONE;
		List<String> numbers = new ArrayList<String>();
		for (View row : TradingTestBase.rows((AbsListView) list(container, list))) {
			numbers.add(text(row, orders ? R.id.textView_dingdan_bianhao : R.id.textView_tuikuan_bianhao_shouhuo));
		}
		return numbers;
	}

	/** The row of the order with that number (rows as the list's adapter binds them). */
	static View row(Activity container, int list, String number) {
		boolean orders = list != PENDING && list != IN_PROGRESS && list != DONE;
		for (View row : TradingTestBase.rows((AbsListView) list(container, list))) {
			if (text(row, orders ? R.id.textView_dingdan_bianhao : R.id.textView_tuikuan_bianhao_shouhuo).equals(number)) {
				return row;
			}
		}
		// Fails rather than returning null, naming the missing number.
		throw new AssertionError("no order " + number);
	}

	/** The seed order's number. */
	static String number(String id) {
		// id is the store's row id, not the displayed number; this maps it to orderNum.
		return Store.str(server.store().find("orders", "id", id), "orderNum");
	}

	/** The screen an application-context tap (the after-sale rows) started, now open. */
	static <T extends Activity> T nextFromApp(Class<T> type) {
		// Taps on the after-sale rows start activities from the application context, so the intent
		// is read from the application's shadow, not from an activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A null intent, or one for another class, fails and names what started instead.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return open(type, intent);
	}

	/** The order's status on the server. */
	static String status(String id) {
		return Store.str(server.store().find("orders", "id", id), "orderStatus");
	}
}
