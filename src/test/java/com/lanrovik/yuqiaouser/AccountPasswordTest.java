/*
 * Tests of finding a forgotten password with an SMS code, changing the password from the settings,
 * and logging out, each checked both on screen and in the stub server's store of residents. Wrong
 * input is refused without changing any stored password. After logout, the gated entries ask for a
 * login instead of opening.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Issue 5, jobs 5, 6 and 7: find a forgotten password, change it, log out. */
public class AccountPasswordTest extends AccountScreens {

	@Test
	public void findPasswordThenLogInWithTheNewOne() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.ll_findpassword);
		FindPassWordActivity find = next(login, FindPassWordActivity.class);
		type(find, R.id.edtext_phone_zhaohui, "13900000000");
		click(find, R.id.yanzhenma_huoqu_there);
		// A number that belongs to no resident gets no code.
		awaitToast("该手机号码未被注册无法找回密码");

		type(find, R.id.edtext_phone_zhaohui, "13800000002");
		click(find, R.id.yanzhenma_huoqu_there);
		await(() -> field(find, "yanma_phone") != null);
		String code = Store.str(server.store().find("codes", "mobile", "13800000002"), "code");
		// the code goes to the phone alone: the screen holds the number it went to, not the code
		assertEquals("13800000002", field(find, "yanma_phone"));
		// Both new-password fields match, so only the phone number and the code decide the
		// attempts below.
		type(find, R.id.shuru_pswd_zhaohui, "newpass1");
		type(find, R.id.shuru_pswdtwo_zhaohui, "newpass1");
		// that code resets no other resident's password
		type(find, R.id.edtext_phone_zhaohui, "13800000001");
		type(find, R.id.shuru_yanzhenma_zhaohui, code);
		click(find, R.id.bt_login);
		awaitToast("输入的验证码与收到的验证码不一致");
		// the server checks the code it sent
		type(find, R.id.edtext_phone_zhaohui, "13800000002");
		type(find, R.id.shuru_yanzhenma_zhaohui, code.equals("000000") ? "000001" : "000000");
		click(find, R.id.bt_login);
		// Any code except the one sent: 000001 when the sent code is 000000, otherwise 000000.
		awaitToast("输入的验证码与收到的验证码不一致");
		// Neither refused attempt changed a password: both seeded residents keep their original
		// passwords.
		assertEquals("123456", Store.str(server.store().find("residents", "id", "1"), "password"));
		assertEquals("654321", Store.str(server.store().find("residents", "id", "2"), "password"));
		type(find, R.id.shuru_yanzhenma_zhaohui, code);
		click(find, R.id.bt_login);
		awaitToast("密码已重置，请用新密码登录");
		// On success the screen closes itself.
		assertTrue(find.isFinishing());

		// Logging in with the new password reaches resident 2, who owns that number.
		MainActivity main = login("13800000002", "newpass1");
		assertEquals("2", Util.getStrmessage(Const.USER_ID, main));
	}

	@Test
	public void changePasswordFromTheSettingsLeadsBackToTheLoginScreen() {
		MainActivity main = login();
		tab(main, 4);
		click(main, R.id.my_xitong_shezhi);
		XitongshezhiActivity settings = next(main, XitongshezhiActivity.class);
		click(settings, R.id.xiugai_password);
		XiugaimimaActivity change = next(settings, XiugaimimaActivity.class);
		type(change, R.id.editText_yuan_passwod, "000000");
		type(change, R.id.editText_new_password, "abcdef");
		type(change, R.id.editText_new_password_two, "abcdef");
		click(change, R.id.button_queding_xiugai);
		// The wrong original password is refused; the retry below changes only that field and
		// keeps the new passwords already typed.
		awaitToast("原密码错误");

		type(change, R.id.editText_yuan_passwod, "123456");
		click(change, R.id.button_queding_xiugai);
		awaitToast("密码修改成功，请重新登录");
		next(change, LoginActivity.class);
		assertEquals("abcdef", Store.str(server.store().find("residents", "id", "1"), "password"));
		// The stored user id is emptied, and the main, settings and change screens all close,
		// leaving only the login screen.
		assertEquals("", Util.getStrmessage(Const.USER_ID, main));
		assertTrue(main.isFinishing() && settings.isFinishing() && change.isFinishing());
	}

	@Test
	public void logOutLeadsToTheLoginScreenAndGatedEntriesThenAskToLogIn() {
		MainActivity main = login();
		tab(main, 4);
		click(main, R.id.my_xitong_shezhi);
		XitongshezhiActivity settings = next(main, XitongshezhiActivity.class);
		click(settings, R.id.button_tuichu_denglu);
		LoginActivity login = next(settings, LoginActivity.class);
		// Logging out empties the stored user id and closes both the main screen and the settings.
		assertEquals("", Util.getStrmessage(Const.USER_ID, login));
		assertTrue(main.isFinishing() && settings.isFinishing());

		// the main screen as a guest then reaches it
		MainActivity guest = open(MainActivity.class, new Intent());
		tab(guest, 4);
		click(guest, R.id.my_xiaoxi);
		// The prompt is a PopupWindow, taken as the latest one recorded by the application's
		// shadow.
		PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(prompt.isShowing());
		assertEquals("您还没有登录，请先登录", ((TextView) prompt.getContentView().findViewById(R.id.textView1)).getText().toString());
		// Confirming the prompt opens the login screen.
		prompt.getContentView().findViewById(R.id.relativeLayout_queding_tuichu).performClick();
		next(guest, LoginActivity.class);

		tab(guest, 2);
		click(guest, R.id.right_tv);
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The header button on tab 2 also asks for a login, with a new popup, and starts no screen
		// of its own.
		assertTrue(again != prompt && again.isShowing());
		assertEquals(null, shadowOf(guest).getNextStartedActivity());
	}
}
