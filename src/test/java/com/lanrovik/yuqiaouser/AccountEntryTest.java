/*
 * Robolectric tests of the two ways into the app. In the first, a guest picks a city and a village
 * and lands on that village's home page. In the second, a new resident registers over three
 * screens, and each screen refuses bad input with a toast before the next one opens. The stub
 * server's store supplies the codes that were sent and is checked afterwards for what registration
 * wrote.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Issue 5, jobs 3 and 4: enter as a guest; register in three steps. */
public class AccountEntryTest extends AccountScreens {

	/**
	 * Before each test the shared static picks get their prompt texts back, so a city, village or
	 * address chosen in one test cannot carry into the next.
	 */
	@Before
	public void nothingChosenYet() {
		ConstantValues.chose_city = "请选择所在城市";
		ConstantValues.chose_shop = "请选择所在小区";
		ConstantValues.chose_fang = "请选择详细地址信息";
	}

	@Test
	public void guestPicksCityAndVillageAndSeesThatVillagesHomePage() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.bt_tourist);
		ActivityController<TouristSelectActivity> tourist = follow(login, TouristSelectActivity.class);
		click(tourist.get(), R.id.bt_login);
		// Login is refused until a city is chosen, and the toast appears at once, with no wait.
		assertEquals("请先选择所在的城市", ShadowToast.getTextOfLatestToast());

		click(tourist.get(), R.id.rl_city);
		pick(next(tourist.get(), SelectCityActivity.class), R.id.lv_select_city, 0);
		// The picker closes on the tap; back() then reruns the guest screen's onResume, as a real
		// return to that screen would.
		back(tourist);
		click(tourist.get(), R.id.rl_village);
		pick(next(tourist.get(), SelectVillageActivity.class), R.id.lv_contact, 1);
		back(tourist);
		assertEquals("金陵小区", text(tourist.get(), R.id.chose_suozai_xiaoqu));
		click(tourist.get(), R.id.bt_login);

		MainActivity main = next(tourist.get(), MainActivity.class);
		assertEquals("12", Util.getStrmessage(Const.DISTRICT_ID, main));
		assertEquals("金陵小区", text(main, R.id.left_address_tv));
		ListView home = (ListView) main.findViewById(R.id.lv);
		// The loop below treats positions 0 and 1 as rows that are not goods, so this waits until
		// at least one goods row has arrived.
		await(() -> home.getAdapter().getCount() > 2);
		List<String> goods = new ArrayList<String>();
		for (int i = 2; i < home.getAdapter().getCount(); i++) {
			goods.add(text(home.getAdapter().getView(i, null, home), R.id.tv_home_goos_title));
		}
		// the recommended goods of 金陵小区's shops, none of 雨桥花园's
		assertTrue(goods.toString(), Arrays.asList("全棉 四件套", "布艺 收纳箱", "标准洗车", "小保养").containsAll(goods));
	}

	/** Whether the picker's row shows its check mark, drawn once more after the pick. */
	private static boolean marked(Activity picker, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) picker.findViewById(listId);
		// The row built by the first getView call is thrown away; only the second one is checked.
		list.getAdapter().getView(position, null, list);
		// A null convertView means no recycled row is reused, so no earlier row's state is read.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.imageView_gouxuan).getVisibility() == View.VISIBLE;
	}

	@Test
	public void registerInThreeStepsLogsTheNewResidentInWithHisHouse() {
		// another resident used this phone before: logged in (南京), then out
		MainActivity before = login();
		tab(before, 4);
		click(before, R.id.my_xitong_shezhi);
		XitongshezhiActivity settings = next(before, XitongshezhiActivity.class);
		click(settings, R.id.button_tuichu_denglu);
		LoginActivity login = next(settings, LoginActivity.class);
		click(login, R.id.ll_regis);
		ActivityController<RegisterOneActivity> one = follow(login, RegisterOneActivity.class);
		RegisterOneActivity step1 = one.get();
		click(step1, R.id.bt_next);
		assertEquals("请先选择所在的城市", ShadowToast.getTextOfLatestToast());
		click(step1, R.id.rl_city_select);
		SelectCityActivity cities = next(step1, SelectCityActivity.class);
		pick(cities, R.id.lv_select_city, 1);
		assertTrue(marked(cities, R.id.lv_select_city, 1));
		click(step1, R.id.rl_village_select);
		pick(next(step1, SelectVillageActivity.class), R.id.lv_contact, 0);
		back(one);
		// Ten digits are refused on the phone, before any request is made.
		type(step1, R.id.editText_zhuce_phone, "1390000000");
		click(step1, R.id.bt_next);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.editText_zhuce_phone, "13900000009");
		click(step1, R.id.textView_yanzhenma_huoqu);
		// The code request is answered asynchronously: the screen's yanma_phone field is set once
		// the answer has come, and the code itself is read from the server's store.
		await(() -> field(step1, "yanma_phone") != null);
		String code = Store.str(server.store().find("codes", "mobile", "13900000009"), "code");
		// the code goes to the phone alone: the screen holds the number it went to, not the code
		assertEquals("13900000009", field(step1, "yanma_phone"));
		type(step1, R.id.huoqu_yanma, code);
		// Switching to another number after receiving the code is refused, because the code is
		// tied to the number it was sent to.
		type(step1, R.id.editText_zhuce_phone, "13900000008");
		click(step1, R.id.bt_next);
		assertEquals("输入的验证码与收到的验证码不一致", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.editText_zhuce_phone, "13900000009");
		click(step1, R.id.bt_next);
		// The agreement is checked last, only after the phone number and the code pass.
		assertEquals("请勾选软件协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) step1.findViewById(R.id.checkbox_ruanjia_xieyi)).setChecked(true);
		click(step1, R.id.bt_next);

		ActivityController<RegisterTwoActivity> two = follow(step1, RegisterTwoActivity.class);
		RegisterTwoActivity step2 = two.get();
		click(step2, R.id.rl_room_select);
		FangchanxinxiActivity rooms = next(step2, FangchanxinxiActivity.class);
		pick(rooms, R.id.select_city_listview, 1);
		assertTrue(marked(rooms, R.id.select_city_listview, 1));
		// back() reruns the onResume of step two, and after that the chosen room is shown in
		// chose_fangchan_xinxi.
		back(two);
		assertEquals("5栋1单元502", text(step2, R.id.chose_fangchan_xinxi));
		click(step2, R.id.bt_next);

		RegisterThreeActivity step3 = next(step2, RegisterThreeActivity.class);
		type(step3, R.id.editText_user, "13900000009");
		click(step3, R.id.TimeButton_yanzhen);
		await(() -> field(step3, "yanma_phone") != null);
		String sent = Store.str(server.store().find("codes", "mobile", "13900000009"), "code");
		type(step3, R.id.editText_pswd, sent);
		type(step3, R.id.shuru_password, "abc12");
		click(step3, R.id.bt_next);
		// Five characters are refused, while the six-character password used next goes through.
		assertEquals("密码长度必须大于6位", ShadowToast.getTextOfLatestToast());
		type(step3, R.id.shuru_password, "abc123");
		type(step3, R.id.shuru_password_two, "abc124");
		click(step3, R.id.bt_next);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(step3, R.id.shuru_password_two, "abc123");
		// that code registers no other number, and a wrong one is refused by the server
		type(step3, R.id.editText_user, "13900000008");
		click(step3, R.id.bt_next);
		awaitToast("输入的验证码与收到的验证码不一致");
		type(step3, R.id.editText_user, "13900000009");
		// Any code except the one sent: 000001 when the sent code happens to be 000000, otherwise
		// 000000.
		type(step3, R.id.editText_pswd, sent.equals("000000") ? "000001" : "000000");
		click(step3, R.id.bt_next);
		awaitToast("输入的验证码与收到的验证码不一致");
		// Neither refused attempt created a resident.
		assertEquals(null, server.store().find("residents", "mobile", "13900000008"));
		assertEquals(null, server.store().find("residents", "mobile", "13900000009"));
		type(step3, R.id.editText_pswd, sent);
		click(step3, R.id.bt_next);
		// Registration is answered asynchronously, so the test waits until the main screen has
		// been started.
		await(() -> shadowOf(step3).peekNextStartedActivity() != null);
		MainActivity main = next(step3, MainActivity.class);

		JsonObject resident = server.store().find("residents", "mobile", "13900000009");
		assertEquals("abc123", Store.str(resident, "password"));
		assertEquals("[{\"houseId\":\"212\",\"isRegisterHouse\":\"1\"}]", resident.get("houses").toString());
		assertEquals(Store.str(resident, "id"), Util.getStrmessage(Const.USER_ID, main));
		// what LoginActivity stores too, and the screens reached next read
		assertEquals("212", Util.getStrmessage(Const.house_ID, main));
		// HOUSE_IDS ends every id with a comma, so one house gives "212,".
		assertEquals("212,", Util.getStrmessage(Const.HOUSE_IDS, main));
		assertEquals("21", Util.getStrmessage(Const.DISTRICT_ID, main));
		assertEquals("2", Util.getStrmessage(Const.CITY_ID, main));
		assertEquals("枫桥苑", text(main, R.id.left_address_tv));
		tab(main, 1);
		// The property tab shows the village name followed by the room.
		assertEquals("枫桥苑5栋1单元502", text(main, R.id.tv_select_name));
		// the people service asks for 苏州's providers, not the earlier resident's city's
		click(main, R.id.ll_people_servince);
		ListView providers = (ListView) next(main, PeopleServinceActivity.class).findViewById(R.id.nearshop_xlv);
		Adapter rows = PropertyScreens.adapter(providers);
		await(() -> rows.getCount() == 2);
		assertEquals("姑苏搬家", text(rows.getView(0, null, providers), R.id.tv_company_name));
		assertEquals("枫桥干洗店", text(rows.getView(1, null, providers), R.id.tv_company_name));
	}
}
