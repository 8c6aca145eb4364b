/*
 * Runs publishing a trading post from end to end: from the title bar's 发布 to the publish form,
 * through the rules page, the category spinner, the status radio and a gallery picture, then
 * refusals before the rules are agreed and for blank fields. The picked picture is PNG bytes
 * registered with Robolectric's content resolver. The stored post is then read from the stub
 * server and awaited at the top of both the all-posts and own-posts lists.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, job 4: publish a post from the title bar's 发布; it shows in all posts and in mine. */
public class TradingPublishTest extends TradingTestBase {

	@Test
	public void publishWithCategoryStatusAndPictureShowsInAllAndMine() throws Exception {
		MainActivity main = login();
		ReleaseFragment tab = tradingTab(main);
		await(() -> titles(allPosts(tab), R.id.livsview_linli_quanbulistview).size() == 10);
		click(main, R.id.right_tv);
		LinlifabuActivity publish = next(main, LinlifabuActivity.class);
		// The phone field is filled in from the logged-in resident.
		assertEquals("13800000001", text(publish, R.id.editText_linli_fabuphone));

		// the rules page is the server's
		click(publish, R.id.textView_fubu_guize);
		WebviewActivity rules = next(publish, WebviewActivity.class);
		String page = shadowOf((WebView) rules.findViewById(R.id.novice_web_guanyu)).getLastLoadedUrl();
		assertTrue(page.endsWith("/App/wap/publishRule.htm"));
		// Opens the URL directly to show that the stub server serves that page.
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());

		Spinner category = (Spinner) publish.findViewById(R.id.Spinner_linli_feilei);
		category.setSelection(3); // 房屋信息: asks 二手转让 or 出租
		// Spinner selection is delivered through the main looper, so idling it lets the form show
		// the status radios before one is checked.
		shadowOf(Looper.getMainLooper()).idle();
		((RadioButton) publish.findViewById(R.id.radioButton_zuping)).setChecked(true);
		type(publish, R.id.editText_linli_fabutitle, "一室户出租 近地铁");
		type(publish, R.id.editText_linli_fabucontent, "3 栋 2 单元，一室一厅，月租 1800 元。");
		GridView pictures = (GridView) publish.findViewById(R.id.myGrid_linli_fabuimage);
		// Item 0 is the add tile while no picture is chosen, and tapping it starts a pick for a
		// result.
		pictures.performItemClick(null, 0, 0);
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The bytes of a 40x30 PNG are registered for the picked URI, so reading that URI gives an
		// image the screen can decode.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(2, pictures.getAdapter().getCount()); // the picture and 添加

		// not agreed to the rules yet: refused on the phone
		click(publish, R.id.button_linli_fabu);
		assertEquals("请先阅读并同意发布规则", ShadowToast.getTextOfLatestToast());
		publish.findViewById(R.id.checkbox_linli_xiexi).performClick();
		click(publish, R.id.button_linli_fabu);
		awaitToast("发布成功");

		JsonObject post = server.store().last("trading_posts");
		assertEquals("1", post.get("userId").getAsString());
		assertEquals("房屋信息", post.get("type").getAsString());
		assertEquals("出租", post.get("status").getAsString());
		assertEquals("一室户出租 近地铁", post.get("title").getAsString());
		assertEquals(1, post.getAsJsonArray("images").size());
		// Both lists reload after publishing, so the wait looks each hosted screen up again until
		// the new title comes first.
		await(() -> "一室户出租 近地铁".equals(titles(allPosts(tab), R.id.livsview_linli_quanbulistview).get(0))
				&& "一室户出租 近地铁".equals(titles(myPosts(tab), R.id.livsview_linli_wodelistview).get(0)));
		assertEquals("出租", text(post(allPosts(tab), R.id.livsview_linli_quanbulistview, "一室户出租 近地铁"),
				R.id.textView_linli_status));
	}

	@Test
	public void emptyTitleOrTextIsRefusedOnThePhone() {
		MainActivity main = login();
		tradingTab(main);
		click(main, R.id.right_tv);
		LinlifabuActivity publish = next(main, LinlifabuActivity.class);
		publish.findViewById(R.id.checkbox_linli_xiexi).performClick();
		// A title of spaces only counts as empty.
		type(publish, R.id.editText_linli_fabutitle, "  ");
		click(publish, R.id.button_linli_fabu);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.editText_linli_fabutitle, "旧沙发");
		click(publish, R.id.button_linli_fabu);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Neither refusal stored a post.
		assertNull(server.store().find("trading_posts", "title", "旧沙发"));
	}
}
