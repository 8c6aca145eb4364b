/*
 * Tests of the login screen against the stub server: the resident count it shows and what a
 * successful login stores. They also check which mistakes are refused on the phone before any
 * request is made and which are refused by the server.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Issue 5, jobs 1 and 2: the start shows the resident count; log in with phone and password. */
public class LoginTest extends StubServerTestBase {

	@Test
	public void startShowsTheRegisteredResidentsCountWhichGrows() {
		LoginActivity screen = open(LoginActivity.class, new Intent());
		// The seeded store has two residents, and after one more is inserted a newly opened login
		// screen shows three.
		await(() -> text(screen, R.id.left_title_numer).equals("2"));

		JsonObject resident = new JsonObject();
		resident.addProperty("mobile", "13900000009");
		server.store().insert("residents", resident);
		LoginActivity again = open(LoginActivity.class, new Intent());
		await(() -> text(again, R.id.left_title_numer).equals("3"));
	}

	@Test
	public void logInStoresTheResidentAndHisHousesAndOpensTheMainScreen() {
		MainActivity main = login();
		assertEquals("1", Util.getStrmessage(Const.USER_ID, main));
		// house_ID joins the ids with commas, while HOUSE_IDS ends each id with a comma, which
		// leaves a trailing comma.
		assertEquals("101,121", Util.getStrmessage(Const.house_ID, main));
		assertEquals("101,121,", Util.getStrmessage(Const.HOUSE_IDS, main));
		assertEquals("11", Util.getStrmessage(Const.DISTRICT_ID, main));
		assertEquals("雨桥花园", Util.getStrmessage(Const.DISTRICT_NAME, main));

		// then, on the same phone, a resident without a house: in, with none of the other's houses
		JsonObject resident = new JsonObject();
		resident.addProperty("mobile", "13900000009");
		resident.addProperty("password", "abc123");
		resident.add("houses", new JsonArray());
		server.store().insert("residents", resident);
		// A second login on the same phone must overwrite the first resident's stored house and
		// district values with empty ones.
		MainActivity without = login("13900000009", "abc123");
		assertEquals(Store.str(resident, "id"), Util.getStrmessage(Const.USER_ID, without));
		assertEquals("", Util.getStrmessage(Const.HOUSE_IDS, without));
		assertEquals("", Util.getStrmessage(Const.HOUSE_ID, without));
		assertEquals("", Util.getStrmessage(Const.DISTRICT_ID, without));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefusedOnThePhone() {
		LoginActivity screen = open(LoginActivity.class, new Intent());
		click(screen, R.id.bt_login);
		// Empty fields are checked in order, phone number before password, and their toasts show
		// at once.
		assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.editText_user, "13800000001");
		click(screen, R.id.bt_login);
		assertEquals("请输入您的登录密码", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.editText_pswd, "000000");
		click(screen, R.id.bt_login);
		// The server's refusal arrives asynchronously, so its toast is awaited; no screen is
		// started.
		awaitToast("密码错误");
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
