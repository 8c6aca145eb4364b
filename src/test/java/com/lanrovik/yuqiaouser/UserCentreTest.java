/*
 * Robolectric tests of the user centre tab and the pages it opens, run against the stub server
 * that the base class starts. Each test logs in through the base class (or enters as a guest),
 * opens the fifth tab to get the centre's fragment view, then clicks rows. For each click it
 * checks which activity was started, taking intents one at a time from the shadow's queue of
 * started activities, or it inspects the latest popup, toast or dialog. Server-side effects are
 * checked in two ways: feedback rows are read back from the server's store, and pages are fetched
 * over HTTP from the addresses the web views loaded.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Issue 11, jobs 1, 4, 5 and 6: the user centre, feedback, the settings pages, share. */
public class UserCentreTest extends StubServerTestBase {

	/** Taps the user centre tab of the main screen and returns the tab's view. */
	static View userCentre(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(4).performClick();
		// Runs the work posted to the main looper so that the fragment swapped in by the tab click
		// is attached before it is looked up; otherwise the lookup below could find no fragment
		// yet.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.center_layout).getView();
	}

	/**
	 * Only the most recently shown popup is returned, so each check must read it right after the
	 * click that opens it.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** What the stub server answers at that address (status and body). */
	static String fetch(String address) throws IOException {
		// HttpURLConnection's getInputStream throws IOException for error statuses, so in practice
		// this returns a text such as "200 <html>…" only for successful answers, and a refused
		// address fails the test.
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return connection.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void userCentreShowsTheResidentHisUnreadMessagesAndPointsAndOpensEachRow() {
		MainActivity main = login();
		View centre = userCentre(main);
		assertEquals(View.GONE, centre.findViewById(R.id.denglu_false).getVisibility());
		assertEquals("张业主", text(centre, R.id.textView_user_name));
		assertEquals("13800000001", text(centre, R.id.textView_user_phone));
		// The unread count and the points come in later replies than the profile, so they are
		// polled rather than read at once.
		await(() -> text(centre, R.id.textView_xiaoxi_numer).equals("3")
				&& text(centre, R.id.textView_jifen_numer).equals("1285"));

		// A LinkedHashMap keeps the insertion order, so the rows are clicked in the listed order
		// and each click is paired with the intent it started.
		Map<Integer, Class<?>> rows = new LinkedHashMap<Integer, Class<?>>();
		rows.put(R.id.denglu_true, UserxinxiActivity.class);
		rows.put(R.id.my_xiaoxi, MyxiaoxiActivity.class);
		rows.put(R.id.my_jifen, MyjifenActivity.class);
		rows.put(R.id.my_ding_dan, WodedingdanActivity.class);
		rows.put(R.id.my_tuikuan_shouhou, WodetuishouActivity.class);
		rows.put(R.id.my_jiaofei_history, HistoryjiaofeiActivity.class);
		rows.put(R.id.my_xitong_shezhi, XitongshezhiActivity.class);
		rows.put(R.id.my_jifen_duihuan, JifenduihuanActivity.class);
		rows.put(R.id.my_yijian_fankui, YijianfankuiActivity.class);
		rows.put(R.id.my_shou_cang, WodeshoucangActivity.class);
		rows.put(R.id.my_guowu_care, MyshopingcareActivity.class);
		rows.put(R.id.my_zhifu_help, WebviewActivity.class);
		for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
			centre.findViewById(row.getKey()).performClick();
			// getNextStartedActivity removes the intent it returns, so each row sees only its own
			// start; a row that starts nothing gives null and fails on the next line.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(row.getValue().getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void pointsRefusedAfterTheUserCentreWasLeftAreStillToldNotCrashed() {
		MainActivity main = login();
		// the resident's points are refused (logged off on the server), the reply coming only
		// once the resident has gone on to the home tab
		answeringAfter("User/MyScore.aspx", p -> StubServer.fail("请先登录"), () -> {
			userCentre(main);
			AccountScreens.tab(main, 0);
		});
		awaitToast("请先登录");
	}

	@Test
	public void aGuestsUserCentreAsksToLogInExceptForSettingsServiceAndPayHelp() {
		LoginActivity start = open(LoginActivity.class, new Intent());
		// These are set before the guest button is pressed, because the guest path reads the
		// chosen city and village from these static fields.
		ConstantValues.chose_city = "南京"; // as picked on the city and village lists
		ConstantValues.chose_shop = "雨桥花园";
		click(start, R.id.bt_tourist);
		TouristSelectActivity guest = next(start, TouristSelectActivity.class);
		click(guest, R.id.bt_login);
		MainActivity main = next(guest, MainActivity.class);
		View centre = userCentre(main);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.denglu_false).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.denglu_true).getVisibility());

		for (int row : new int[] {R.id.my_xiaoxi, R.id.my_jifen, R.id.my_ding_dan, R.id.my_tuikuan_shouhou,
				R.id.my_jiaofei_history, R.id.my_jifen_duihuan, R.id.my_yijian_fankui, R.id.my_shou_cang,
				R.id.my_guowu_care}) {
			centre.findViewById(row).performClick();
			// A null here means the click started no activity; the log-in prompt popup is shown
			// instead.
			assertNull(shadowOf(main).getNextStartedActivity());
			assertEquals("您还没有登录，请先登录", text(popup().getContentView(), R.id.textView1));
		}
		// Confirming the prompt sends the guest to the log-in screen.
		popup().getContentView().findViewById(R.id.relativeLayout_queding_tuichu).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Settings and the register link stay open to guests, unlike the rows above.
		centre.findViewById(R.id.my_xitong_shezhi).performClick();
		assertEquals(XitongshezhiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.textView_usercenter_zhuce).performClick();
		assertEquals(RegisterOneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentWithThePhoneAndEmptyTextIsRefused() {
		MainActivity main = login();
		userCentre(main).findViewById(R.id.my_yijian_fankui).performClick();
		YijianfankuiActivity feedback = next(main, YijianfankuiActivity.class);
		click(feedback, R.id.button_submit_fankui);
		// This is read at once, not awaited, so the empty-text toast must be shown during the
		// click itself.
		assertEquals("请输入反馈的内容", ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.editText_fankui_content, "电梯晚上经常停运");
		click(feedback, R.id.button_submit_fankui);
		awaitToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		// last gives the newest feedback row; userId "1" and the phone belong to the resident that
		// login() signs in.
		JsonObject sent = server.store().last("feedback");
		assertEquals("1", Store.str(sent, "userId"));
		assertEquals("13800000001", Store.str(sent, "phoneNum"));
		assertEquals("电梯晚上经常停运", Store.str(sent, "content"));
	}

	@Test
	public void payHelpAgreementAndAboutPagesComeFromTheServerAndServiceDialsTheHotline() throws IOException {
		MainActivity main = login();
		View centre = userCentre(main);
		centre.findViewById(R.id.my_zhifu_help).performClick();
		WebviewActivity payHelp = next(main, WebviewActivity.class);
		centre.findViewById(R.id.my_xitong_shezhi).performClick();
		XitongshezhiActivity settings = next(main, XitongshezhiActivity.class);
		click(settings, R.id.yonghu_xieyi);
		WebviewActivity agreement = next(settings, WebviewActivity.class);
		click(settings, R.id.guanyu_women);
		WebviewActivity about = next(settings, WebviewActivity.class);

		for (WebviewActivity page : new WebviewActivity[] {payHelp, agreement, about}) {
			String title = text(page, R.id.left_title_tv);
			// The web view's last loaded address shows which page the activity asked the server
			// for.
			String address = shadowOf((WebView) page.findViewById(R.id.novice_web_guanyu)).getLastLoadedUrl();
			assertTrue(address, address.startsWith(Const.url + "wap/"));
			// The page must both be served and carry the screen's title as its heading, which ties
			// each page to the row that opened it; the address is fetched twice here.
			assertTrue(title, fetch(address).startsWith("200 ") && fetch(address).contains("<h3>" + title + "</h3>"));
		}
		// The titles are compared in click order, so a row that opened the wrong page would fail
		// here even if the page loaded.
		assertEquals("支付帮助 用户协议 关于我们", text(payHelp, R.id.left_title_tv) + " "
				+ text(agreement, R.id.left_title_tv) + " " + text(about, R.id.left_title_tv));

		centre.findViewById(R.id.my_lianxi_kefu).performClick();
		View service = popup().getContentView();
		assertEquals(Const.service_tel, text(service, R.id.textView_kefu_phone));
		// Confirming the service popup starts a dial intent whose tel: URI carries the same
		// hotline number the popup shows.
		service.findViewById(R.id.button_queding).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Const.service_tel, dial.getDataString());
	}

	@Test
	public void shareFromTheSettingsShowsTheAppsTextLinkAndPicture() throws IOException {
		MainActivity main = login();
		userCentre(main).findViewById(R.id.my_xitong_shezhi).performClick();
		XitongshezhiActivity settings = next(main, XitongshezhiActivity.class);
		click(settings, R.id.gaosu_pengyou);
		// The share sheet is the latest AlertDialog; its message holds the app's text and the
		// picture link.
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(sheet.isShowing());
		assertEquals("分享：安居助手", shadowOf(sheet).getTitle().toString());
		String shared = shadowOf(sheet).getMessage().toString();
		assertTrue(shared, shared.startsWith("“安居助手”APP是面向所有小区住户群体"));
		String picture = Const.url_image + "templates/main/images/yqgj.png";
		assertTrue(shared, shared.contains(picture));
		// The picture link in the shared text must be served by the stub server, so it is not a
		// dead link.
		assertTrue(fetch(picture).startsWith("200 "));
	}
}
