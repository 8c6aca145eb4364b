/*
 * Drives two property-tab services end to end against the stub server. The first test covers the
 * providers list with its search, call button and detail page. The second checks that opening an
 * unread message marks it read and lowers the unread badge of the fifth tab. The third makes the
 * message-list request fail and checks that a pull on the list loads it. Each test logs in first
 * and follows the screens through the activities they start.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrovik.yuqiaouser.bean.xiaoxi_bean;
import com.tandong.sa.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Issue 10, jobs 9 and 10: people service providers; messages and the unread count. */
public class PropertyServicesTest extends PropertyScreens {

	@Test
	public void listAndSearchProvidersOpenOnesPageAndCallThem() throws IOException {
		PeopleServinceActivity services = service(R.id.ll_people_servince, PeopleServinceActivity.class);
		ListView list = (ListView) services.findViewById(R.id.nearshop_xlv);
		// the city's providers and those of the villages of the resident's two houses
		await(() -> rows(list) == 4);

		EditText search = (EditText) services.findViewById(R.id.et_search_shop);
		// the user types in the search box (the shadow activity only knows its focus when told)
		shadowOf(services).setCurrentFocus(search);
		// With the box still empty the search action only shows a toast, and the list keeps its 4
		// rows.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search.setText("开锁");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only one provider matches the typed keyword, so the list narrows from 4 rows to 1.
		await(() -> rows(list) == 1);
		View locksmith = row(list, 0);
		assertEquals("雨桥便民开锁", text(locksmith, R.id.tv_company_name));
		// The phone icon starts a tel: intent; getNextStartedActivity also takes it off the
		// shadow's queue, so later checks see only newer intents.
		locksmith.findViewById(R.id.iv_tel_iv).performClick();
		assertEquals("tel:025-80000003", shadowOf(services).getNextStartedActivity().getData().toString());

		locksmith.performClick();
		PeopleServiceDetialActivity detail = next(services, PeopleServiceDetialActivity.class);
		assertEquals("赵师傅", text(detail, R.id.tv_contacts));
		// The detail page loads its description into the WebView by URL; the test fetches that URL
		// itself from the stub server to check the HTML the page would show.
		String url = shadowOf((WebView) detail.findViewById(R.id.novice_web_guanyu)).getLastLoadedUrl();
		try (InputStream page = new URL(url).openStream()) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("<h3>雨桥便民开锁</h3>") && html.contains("公安备案"));
		}
		// The dial button sends ACTION_DIAL, which opens the dialler with the number filled in
		// rather than placing the call.
		click(detail, R.id.bt_exchange_bt_two);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025-80000003", dial.getData().toString());
	}

	@Test
	public void readingAnUnreadMessageMarksItReadAndTheUnreadCountGoesDown() {
		MainActivity main = login();
		View centre = tab(main, 4);
		// The badge shows 3 unread messages across the resident's houses before any is opened.
		await(() -> text(centre, R.id.textView_xiaoxi_numer).equals("3"));
		centre.findViewById(R.id.my_xiaoxi).performClick();
		MyxiaoxiActivity messages = next(main, MyxiaoxiActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.wode_xiaoxi);
		// the messages of both houses, newest first
		await(() -> rows(list) == 5);
		// Row 1 is checked before row 0, which confirms the order; row 0 is the newest message.
		assertEquals("电梯保养通知", text(row(list, 1), R.id.textView_xiaoxi_leixin));
		View water = row(list, 0);
		assertEquals("停水通知", text(water, R.id.textView_xiaoxi_leixin));

		water.performClick();
		MyxiaoxixiangqingActivity message = next(messages, MyxiaoxixiangqingActivity.class);
		assertEquals("停水通知", text(message, R.id.textView_xiaoxi_xiangqing_title));
		assertTrue(text(message, R.id.textView_xiaoxi_xiangqing_content).startsWith("因管网检修"));
		// Opening the message marks it read in two places: the list's own bean for row 0 gets
		// isRead "1", and so does store row 1, so the screen and the server agree.
		await(() -> "1".equals(((xiaoxi_bean) adapter(list).getItem(0)).getIsRead()));
		assertEquals("1", row("property_messages", "1").get("isRead").getAsString());

		// Selecting the tab again rebuilds its view, which reloads the badge: 3 unread minus the
		// one just read gives 2.
		View again = tab(main, 4);
		await(() -> text(again, R.id.textView_xiaoxi_numer).equals("2"));
	}

	@Test
	public void messagesThatFailedToLoadComeWithAPull() {
		MainActivity main = login();
		View centre = tab(main, 4);
		// A one-element array lets the lambda hand back the activity it opens, because a lambda
		// cannot assign a local variable.
		MyxiaoxiActivity[] messages = new MyxiaoxiActivity[1];
		failing("PropertyManager/MessageList.aspx", () -> {
			centre.findViewById(R.id.my_xiaoxi).performClick();
			messages[0] = next(main, MyxiaoxiActivity.class);
			// The replies are awaited inside, so the failed load is handled before the block ends.
			awaitReplies();
		});
		AutoReFreshListView list = (AutoReFreshListView) messages[0].findViewById(R.id.wode_xiaoxi);
		// The failed load leaves the list without any data rows.
		assertEquals(0, rows(list));
		// The pull sends the request again, now answered normally, and all 5 messages arrive.
		TradingTestBase.pull(list);
		await(() -> rows(list) == 5);
	}
}
