/*
 * Reports a repair from RepairMangerActivity, with a picture fed in through Robolectric's content
 * resolver, and checks the stored row and the history screen that follows. Rating and deleting run
 * through popups on a history row, and the store is polled until the server has applied each
 * change. The paging test grows the table past one page, makes one load-more fail, and checks that
 * the next load-more fetches the missed page.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tandong.sa.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

/** Issue 10, jobs 7 and 8: report a repair; repair history, rating a finished repair and deleting it. */
public class PropertyRepairsTest extends PropertyScreens {

	@Test
	public void reportARepairWithAddressDatePictureAndItShowsFirstInTheHistory() throws IOException {
		RepairMangerActivity report = service(R.id.ll_repair_manger, RepairMangerActivity.class);
		click(report, R.id.bt_summit_repair);
		// Submitting before an address is picked is refused first.
		assertEquals("请选择报修地址", ShadowToast.getTextOfLatestToast());

		click(report, R.id.tv_select_address);
		// Confirming the popup takes its default, the current house, which fills the address
		// field.
		popup(R.id.queding).performClick();
		// Appends to the filled-in address, giving the stored repairAddress checked below.
		type(report, R.id.et_repair_address, text(report, R.id.et_repair_address) + " 厨房");
		click(report, R.id.tv_select_time);
		popup(R.id.queding).performClick();
		// LocalDate's ISO date, two spaces, then the morning slot the time popup confirms by
		// default.
		assertEquals(LocalDate.now().plusDays(1) + "  08:00-12:00", text(report, R.id.tv_select_time));
		type(report, R.id.et_repair_content, "下水管漏水");

		click(report, R.id.bt_add_pic);
		Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Reads a real PNG so the picture decodes; the path is relative to the directory the tests
		// run in.
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/picture.png"));
		// Registers the bytes under the content URI, so the app reads the PNG when it opens that
		// URI.
		shadowOf(report.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
		// Robolectric does not run a picker, so the test delivers its result by hand.
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(1, ((LinearLayout) report.findViewById(R.id.ll_repair_pics)).getChildCount());

		click(report, R.id.bt_summit_repair);
		await(report::isFinishing);
		assertEquals("报修已提交，请保持电话畅通", ShadowToast.getTextOfLatestToast());
		JsonObject filed = server.store().last("property_repairs");
		assertEquals("雨桥花园1栋1单元101 厨房", filed.get("repairAddress").getAsString());
		assertEquals(1, filed.getAsJsonArray("images").size());

		RepairHistoryActivity history = next(report, RepairHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.nearshop_xlv);
		// Five rows now, with the new repair first.
		await(() -> rows(list) == 5);
		View mine = row(list, 0);
		assertEquals("下水管漏水", text(mine, R.id.tv_repair_describe));
		assertEquals("未处理", text(mine, R.id.tv_repair_or_done));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_pics).getVisibility());
	}

	@Test
	public void rateAFinishedRepairThenDeleteItCancelSendsNothing() {
		RepairMangerActivity report = service(R.id.ll_repair_manger, RepairMangerActivity.class);
		click(report, R.id.right_tv);
		RepairHistoryActivity history = next(report, RepairHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.nearshop_xlv);
		// Four repairs for this user; row 2 is finished and not rated yet.
		await(() -> rows(list) == 4);
		View finished = row(list, 2);
		assertEquals("已处理未评价", text(finished, R.id.tv_repair_or_done));

		finished.findViewById(R.id.bt_apprise_delete).performClick();
		// Cancel closes the popup and sends nothing.
		popup(R.id.relativeLayout_quxiao_tuichu).performClick();
		assertFalse(popup().isShowing());
		finished.findViewById(R.id.bt_apprise_delete).performClick();
		popup(R.id.rb_pay_rb2).performClick();
		popup(R.id.relativeLayout_queding_tuichu).performClick();
		// Choosing the second rating and confirming stores evaluateState 2; the row text changes
		// only after the list reloads.
		await(() -> "2".equals(row("property_repairs", "1").get("evaluateState").getAsString()));
		await(() -> text(row(list, 2), R.id.tv_repair_or_done).equals("已处理 已评价：不满意"));

		View rated = row(list, 2);
		// Once rated, the same button deletes.
		assertEquals("删除", text(rated, R.id.bt_apprise_delete));
		rated.findViewById(R.id.bt_apprise_delete).performClick();
		popup(R.id.relativeLayout_queding_tuichu).performClick();
		await(() -> rows(list) == 3);
		assertNull(row("property_repairs", "1"));
	}

	@Test
	public void loadingMoreAfterAFailedLoadMoreBringsTheMissedPage() {
		for (int i = 0; i < 7; i++) {
			// Seven copies of repair 2 with the id removed raise the table from 4 to 11 rows, so a
			// first page of 10 leaves one behind.
			JsonObject repair = row("property_repairs", "2").deepCopy();
			repair.remove("id");
			server.store().insert("property_repairs", repair);
		}
		RepairMangerActivity report = service(R.id.ll_repair_manger, RepairMangerActivity.class);
		click(report, R.id.right_tv);
		RepairHistoryActivity history = next(report, RepairHistoryActivity.class);
		AutoReFreshListView list = (AutoReFreshListView) history.findViewById(R.id.nearshop_xlv);
		await(() -> rows(list) == 10);
		// The record route fails while the block runs; awaitReplies waits inside it so the failed
		// reply arrives before the route is restored.
		failing("PropertyManager/ReportRecord.aspx", () -> {
			TradingTestBase.loadMore(list);
			awaitReplies();
		});
		TradingTestBase.loadMore(list);
		// The retry brings the page that failed, with the 11th row.
		await(() -> rows(list) == 11);
	}
}
