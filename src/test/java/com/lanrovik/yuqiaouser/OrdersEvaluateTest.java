/*
 * Drives the evaluation of a received order end to end against the stub server. It opens the
 * to-evaluate list and fills in text, a gallery picture and a grade for each of order 5's two
 * goods, then submits. It then checks the lists, the stored evaluations, and the comment tab of
 * the goods detail, reached through the favourites screen. galleryPicture fakes the ACTION_PICK
 * result by registering a generated PNG under a content URI on the screen's shadow content
 * resolver. fetch reads the stored picture back over HTTP so it can be compared with a seed file.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubserver.Store;

/** Issue 7, job 5: evaluating the goods of a received order. */
public class OrdersEvaluateTest extends OrdersScreens {

	/** A picture in the gallery, as ACTION_PICK hands it back. */
	private static Intent galleryPicture(Activity screen) throws IOException {
		// A blank 40×30 RGB image is encoded as PNG in memory; the supplier builds a new stream
		// over these bytes each time the URI is opened.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// The URI only keys the shadow resolver, so the supplier must be registered on the same
		// screen's resolver before the result is delivered.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		return new Intent().setData(uri);
	}

	/**
	 * Reads the whole body; try-with-resources closes the stream even when reading fails.
	 */
	private static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void evaluatingAnOrderShowsAmongTheGoodsCommentsWithItsPicture() throws IOException {
		MainActivity main = login();
		WodedingdanActivity orders = myOrders(main);
		// In the to-evaluate list, the row's button_fukuan is the one that opens the evaluation
		// screen for order 5.
		row(orders, TO_EVALUATE, number("5")).findViewById(R.id.button_fukuan).performClick();
		DingdanpingjiashaidanActivity evaluate = next(page(orders, TO_EVALUATE), DingdanpingjiashaidanActivity.class);
		LinearLayout goods = (LinearLayout) evaluate.findViewById(R.id.listView_pingjia_shaidan);
		// The two goods are inflated as direct children in order, the phone first and the cable
		// second.
		assertEquals(2, goods.getChildCount());
		View phone = goods.getChildAt(0);
		View cable = goods.getChildAt(1);
		assertEquals("华为 Mate 9 手机", text(phone, R.id.textView_dingdan_pingjia_name));
		((EditText) phone.findViewById(R.id.editText_pingjia_content)).setText("拍照清楚，很满意");
		GridView photos = (GridView) phone.findViewById(R.id.myGrid_pingjia_shaidan_photo);
		// Clicking position 0 of the photo grid must launch ACTION_PICK for a result; after one
		// picked picture the adapter counts 2, so the grid keeps one cell beyond the pictures.
		photos.performItemClick(null, 0, 0);
		Intent pick = shadowOf(evaluate).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands the pick intent back with RESULT_OK and the fake gallery data, as the system would
		// once a picture is chosen.
		shadowOf(evaluate).receiveResult(pick, Activity.RESULT_OK, galleryPicture(evaluate));
		assertEquals(2, photos.getAdapter().getCount());
		// radioButton_pianjia_two sets the cable's grade, which is read back below as "2".
		cable.findViewById(R.id.radioButton_pianjia_two).performClick();
		((EditText) cable.findViewById(R.id.editText_pingjia_content)).setText("线有点短");
		click(evaluate, R.id.button_pingjia_shaidan_submit);
		awaitToast("评价成功");
		// Each result is awaited because the lists reload asynchronously: the screen finishes,
		// only order 6 stays to evaluate, and order 5's row in 全部 shows the evaluated status.
		await(() -> evaluate.isFinishing());
		await(() -> numbers(orders, TO_EVALUATE).equals(Arrays.asList(number("6"))));
		await(() -> text(row(orders, ALL, number("5")), R.id.textView_dingdan_zhuangtai).equals("已评价"));
		assertEquals("50", status("5"));
		// Evaluations are keyed by order-goods id, with 8 the cable and 7 the phone.
		List<JsonObject> cableComments = server.store().where("evaluations", "orderGoodsId", "8");
		assertEquals("2", Store.str(cableComments.get(0), "grade"));

		// the phone's comments (我的收藏 → the phone → 评价): the new one first, with its picture kept
		WodeshoucangActivity favourites = fromUserCentre(main, R.id.my_shou_cang, WodeshoucangActivity.class);
		// The favourites screen hosts its goods list in an embedded page, which page finds by the
		// list id.
		Activity favouriteGoods = page(favourites, R.id.livsview_shoucang_baobei);
		ListView favouriteList = (ListView) favouriteGoods.findViewById(R.id.livsview_shoucang_baobei);
		// Waits for the three favourites to bind before scanning rows.
		await(() -> favouriteList.getAdapter() != null && favouriteList.getAdapter().getCount() == 3);
		for (View row : TradingTestBase.rows(favouriteList)) {
			if (text(row, R.id.textView_baobei_name).equals("华为 Mate 9 手机")) {
				row.performClick();
			}
		}
		NearShoppingDetailActivity detail = next(favouriteGoods, NearShoppingDetailActivity.class);
		// The detail creates its fragment asynchronously; it is read through the private field
		// shoppingdetailFragment.
		await(() -> AccountScreens.field(detail, "shoppingdetailFragment") != null);
		// rb_detail switches the fragment to the tab that lists comments.
		click(detail, R.id.rb_detail);
		View tab = ((NearShoppingDetailFragment) AccountScreens.field(detail, "shoppingdetailFragment")).getView();
		// Row 0 must hold the newest comment, so the text just submitted leads.
		View comment = TradingTestBase.rows((ListView) tab.findViewById(R.id.lv)).get(0);
		assertEquals("拍照清楚，很满意", text(comment, R.id.tv_comment));
		// The commenter's phone is masked, keeping the first three and the last four digits.
		assertEquals("138****0001", text(comment, R.id.tv_comment1));
		GridView pictures = (GridView) comment.findViewById(R.id.gv_comment_gv);
		assertEquals(1, pictures.getAdapter().getCount());
		JsonObject phoneComment = server.store().where("evaluations", "orderGoodsId", "7").get(0);
		byte[] kept = fetch(server.url(phoneComment.getAsJsonArray("images").get(0).getAsString()));
		// The image the server serves must differ from the seed picture.png, so the uploaded
		// picture, not the seed file, was kept.
		assertFalse(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/files/picture.png")), kept));
	}
}
