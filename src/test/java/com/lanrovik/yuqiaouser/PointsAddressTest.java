/*
 * Exercises the resident's address book and its use at checkout against the stub server. From
 * settings, AdressguanliActivity lists the addresses; AdressfabuActivity adds and edits them, and
 * rows make an address default or delete it. Each step is checked by its toast, by the list rows
 * and by the stored addresses rows. Checkout is reached from the cart and picks an address through
 * AdressSelectActivity, whose result is handed back to checkout by hand. rows waits until the
 * address adapter reports the wanted count, and row builds a fresh view from the adapter, so
 * assertions read what the adapter binds.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Issue 8, jobs 6 and 7: the resident's addresses; picking one at checkout. */
@Config(qualifiers = "h1200dp")
public class PointsAddressTest extends StubServerTestBase {

	/** The address list of the screen once it shows that many rows. */
	private static AbsListView rows(Activity screen, int count) {
		AbsListView list = (AbsListView) screen.findViewById(R.id.lisetview_adress_listview);
		// Waiting for an exact count rather than any rows lets callers wait for an add or a delete
		// to show.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static View row(AbsListView list, int position) {
		// A null convertView makes the adapter build a new row from its current data.
		return list.getAdapter().getView(position, null, list);
	}

	/** User centre → settings → 收货地址. */
	private static AdressguanliActivity openAddresses(MainActivity main) {
		// Reuses PointsRecordsTest's way into the user centre.
		PointsRecordsTest.openUserCentre(main);
		click(main, R.id.my_xitong_shezhi);
		XitongshezhiActivity settings = next(main, XitongshezhiActivity.class);
		click(settings, R.id.shouhuo_adress);
		return next(settings, AdressguanliActivity.class);
	}

	/** 周边商圈 → cart → select all → 立即购买. */
	private static ShoppingBalance_twoActivity openCheckout(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(3).performClick();
		// Tab 3 is 周边商圈; idling lets its title bar appear before the cart icon is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.rl_title_bar_right_img_rl);
		MyshopingcareActivity cart = next(main, MyshopingcareActivity.class);
		AbsListView items = (AbsListView) cart.findViewById(R.id.listView_shop_care);
		// The cart's items load asynchronously, so select-all has something to select only once
		// they are bound.
		await(() -> items.getAdapter() != null && !items.getAdapter().isEmpty());
		click(cart, R.id.imageView_xuanze_shoping);
		click(cart, R.id.button_lijigou_mai);
		return next(cart, ShoppingBalance_twoActivity.class);
	}

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() {
		AdressguanliActivity addresses = openAddresses(login());
		// The seeded resident has two addresses, with the default first.
		AbsListView list = rows(addresses, 2);
		assertEquals("江苏省南京市金陵小区3栋2单元301", text(row(list, 0), R.id.textView_adress_shouhuo));
		assertEquals("周六日/节假日收货", text(row(list, 0), R.id.textView_time_shouhuo));

		click(addresses, R.id.right_tv);
		AdressfabuActivity add = next(addresses, AdressfabuActivity.class);
		type(add, R.id.editText_shouhuo_name, "王收货");
		type(add, R.id.editText_shouhuo_phone, "13900000003");
		type(add, R.id.editText_shouhuo_adress, "枫桥苑2栋101");
		click(add, R.id.relout_shouhuo_city);
		// The city picker is a dialog whose view holds the province and city EditTexts as its
		// first two children.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
		((EditText) form.getChildAt(0)).setText("江苏省");
		((EditText) form.getChildAt(1)).setText("苏州市");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's handler update the form before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("江苏省 苏州市", text(add, R.id.textView_shenshi));
		((Spinner) add.findViewById(R.id.Spinner_shouhuo_time)).setSelection(2);
		click(add, R.id.button_baocun_adress);
		awaitToast("地址已添加");
		assertTrue(add.isFinishing());
		JsonObject added = server.store().last("addresses");
		assertEquals("1", Store.str(added, "userId"));
		assertEquals("苏州市", Store.str(added, "city"));
		// Spinner position 2 is stored as shipType "2", and a new address is stored as not
		// default.
		assertEquals("2", Store.str(added, "shipType"));
		assertEquals("0", Store.str(added, "isDefault"));
		list = rows(addresses, 3);
		// The new address becomes the third row, where its shipType shows as 周一至周五收货.
		assertEquals("周一至周五收货", text(row(list, 2), R.id.textView_time_shouhuo));

		row(list, 2).findViewById(R.id.button_bianji_shouhuo).performClick();
		AdressfabuActivity edit = next(addresses, AdressfabuActivity.class);
		assertEquals("王收货", text(edit, R.id.editText_shouhuo_name));
		// The edit form is refilled from the address, spinner position included.
		assertEquals(2, ((Spinner) edit.findViewById(R.id.Spinner_shouhuo_time)).getSelectedItemPosition());
		type(edit, R.id.editText_shouhuo_adress, "枫桥苑2栋102");
		click(edit, R.id.button_baocun_adress);
		awaitToast("地址已修改");
		// The assertions rely on added being the store's live object, so it shows the server's
		// update without a new lookup.
		assertEquals("枫桥苑2栋102", Store.str(added, "detailAddress"));
		assertEquals("江苏省", Store.str(added, "province"));

		// the chosen default leads the list
		row(rows(addresses, 3), 2).findViewById(R.id.imageView_TorF_shuohuo).performClick();
		awaitToast("已设为默认地址");
		assertEquals("1", Store.str(added, "isDefault"));
		assertEquals("0", Store.str(server.store().find("addresses", "id", "2"), "isDefault"));
		await(() -> text(row(rows(addresses, 3), 0), R.id.textView_adress_shouhuo).equals("江苏省苏州市枫桥苑2栋102"));

		// The former default has moved to the last row and is deleted from there.
		View former = row(rows(addresses, 3), 2);
		assertEquals("江苏省南京市金陵小区3栋2单元301", text(former, R.id.textView_adress_shouhuo));
		former.findViewById(R.id.button_shanchu_shouhuo).performClick();
		awaitToast("地址已删除");
		rows(addresses, 2);
		assertNull(server.store().find("addresses", "id", "2"));
	}

	/** The drawable the row's default icon shows. */
	private static int defaultIcon(View row) {
		// Reads the resource id the drawable was created from, as the shadow records it.
		return shadowOf(((ImageView) row.findViewById(R.id.imageView_TorF_shuohuo)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aRecycledDefaultRowShowsTheOtherAddressAsNotDefault() {
		login();
		// the list of the settings and the one checkout picks from
		for (Activity screen : new Activity[] {open(AdressguanliActivity.class, new Intent()), open(AdressSelectActivity.class, new Intent())}) {
			AbsListView list = rows(screen, 2);
			View recycled = row(list, 0);
			assertEquals(R.drawable.radio_true, defaultIcon(recycled));
			assertEquals(android.R.drawable.radiobutton_off_background, defaultIcon(list.getAdapter().getView(1, recycled, list)));
		}
	}

	@Test
	public void anAddressWithoutAReceiverIsRefused() {
		AdressguanliActivity addresses = openAddresses(login());
		rows(addresses, 2);
		click(addresses, R.id.right_tv);
		AdressfabuActivity add = next(addresses, AdressfabuActivity.class);
		type(add, R.id.editText_shouhuo_phone, "13900000003");
		type(add, R.id.editText_shouhuo_adress, "枫桥苑2栋101");
		click(add, R.id.button_baocun_adress);
		awaitToast("请填写收货人");
		// Without a receiver the save is refused: the screen stays open and the resident still has
		// two addresses.
		assertFalse(add.isFinishing());
		assertEquals(2, server.store().where("addresses", "userId", "1").size());
	}

	@Test
	public void checkoutShowsTheDefaultAddressThenThePickedOne() {
		ShoppingBalance_twoActivity checkout = openCheckout(login());
		// Checkout first shows the default address, with its label prefixed.
		await(() -> text(checkout, R.id.shoping_care_shouhuo_adress).equals("收货地址: 江苏省南京市金陵小区3栋2单元301"));
		assertEquals("收货人: 张业主", text(checkout, R.id.shoping_care_shouhuo_shopname));

		click(checkout, R.id.rl_select_address_rl);
		AdressSelectActivity select = next(checkout, AdressSelectActivity.class);
		// Choosing row 1 finishes the picker with a result.
		row(rows(select, 2), 1).performClick();
		assertTrue(select.isFinishing());
		// The picker's result code and intent reach checkout through receiveResult, together with
		// the intent that started the picker.
		shadowOf(checkout).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("收货地址: 江苏省南京市雨桥花园1栋1单元101", text(checkout, R.id.shoping_care_shouhuo_adress));
		assertEquals("13800000001", text(checkout, R.id.shoping_care_phone));

		// The order count taken before submitting lets the wait detect the new order, whose
		// address must contain the picked one.
		int orders = server.store().table("orders").size();
		click(checkout, R.id.bt_exchange_bt_two);
		await(() -> server.store().table("orders").size() > orders);
		assertTrue(Store.str(server.store().last("orders"), "address").contains("雨桥花园1栋1单元101"));
	}

	@Test
	public void deletingTheShownAddressBlanksCheckoutWhichThenRefusesToOrder() {
		ShoppingBalance_twoActivity checkout = openCheckout(login());
		await(() -> text(checkout, R.id.shoping_care_shouhuo_adress).equals("收货地址: 江苏省南京市金陵小区3栋2单元301"));
		click(checkout, R.id.rl_select_address_rl);
		AdressSelectActivity select = next(checkout, AdressSelectActivity.class);
		rows(select, 2);
		click(select, R.id.right_tv);
		AdressguanliActivity manage = next(select, AdressguanliActivity.class);
		// Deletes the first row, the default that checkout shows, from the manage screen opened
		// over the picker.
		row(rows(manage, 2), 0).findViewById(R.id.button_shanchu_shouhuo).performClick();
		awaitToast("地址已删除");
		// The picker below reloads to the one address left, and checkout replaces its address with
		// the prompt.
		rows(select, 1);
		assertEquals("请设置收货地址", text(checkout, R.id.shoping_care_shouhuo_adress));

		click(checkout, R.id.bt_exchange_bt_two);
		// Submitting then only toasts the prompt and starts no activity.
		assertEquals("请设置收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(checkout).getNextStartedActivity());
	}
}
