/*
 * Files complaints and suggestions through the same IdealActivity and checks the stored rows, then
 * walks complaint history to a detail and deletes it. The screen checks in order: a type must be
 * chosen before the content is looked at. Blank content passes the phone's check but is refused by
 * the server, so each refused attempt is shown to leave the stored complaints unchanged. choose
 * opens the type popup, clicks a row and expects the popup to close by itself.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 10, jobs 5 and 6: file a complaint and a suggestion; complaint history, detail and delete. */
public class PropertyComplaintsTest extends PropertyScreens {

	@Test
	public void fileAComplaintAndASuggestionEachWithItsType() {
		MainActivity main = login();
		tab(main, 1).findViewById(R.id.ll_ideal).performClick();
		IdealActivity complaint = next(main, IdealActivity.class);
		type(complaint, R.id.et_ideal_content, "电梯经常停在顶楼不动");
		click(complaint, R.id.bt_summit);
		// With content but no type, the type check is the one that fires.
		assertEquals("请选择投诉对象类型", ShadowToast.getTextOfLatestToast());
		choose(complaint, 1);
		assertEquals("物业公司", text(complaint, R.id.tv_type));
		// Clearing the content after a type is chosen reaches the content check.
		type(complaint, R.id.et_ideal_content, "");
		click(complaint, R.id.bt_summit);
		awaitToast("请输入内容");
		// spaces only pass the phone's check: the server refuses them and the screen says so
		type(complaint, R.id.et_ideal_content, "   ");
		click(complaint, R.id.bt_summit);
		awaitToast("请输入内容");
		assertFalse(complaint.isFinishing());
		// Still only user 1's two seeded complaints, so neither refused attempt was stored.
		assertEquals(2, server.store().where("property_complaints", "userId", "1").size());

		type(complaint, R.id.et_ideal_content, "电梯经常停在顶楼不动");
		click(complaint, R.id.bt_summit);
		await(complaint::isFinishing);
		assertEquals("投诉已提交，物业会尽快处理", ShadowToast.getTextOfLatestToast());
		JsonObject filed = server.store().last("property_complaints");
		assertEquals("电梯经常停在顶楼不动", filed.get("complainContent").getAsString());
		assertEquals("2", filed.get("complainObject").getAsString());

		tab(main, 1).findViewById(R.id.ll_ideal).performClick();
		IdealActivity suggestion = next(main, IdealActivity.class);
		// The radio choices switch the screen to a suggestion, filed in property_proposals with
		// its own type and a grade.
		click(suggestion, R.id.rb_pay_rb2);
		choose(suggestion, 1);
		click(suggestion, R.id.rb_pay_rb5);
		type(suggestion, R.id.et_ideal_content, "保安师傅很负责");
		click(suggestion, R.id.bt_summit);
		await(suggestion::isFinishing);
		JsonObject proposal = server.store().last("property_proposals");
		assertEquals("保安师傅很负责", proposal.get("proposeContent").getAsString());
		assertEquals("2", proposal.get("proposeType").getAsString());
		assertEquals("3", proposal.get("proposeGrade").getAsString());
	}

	@Test
	public void complaintHistoryOpensAComplaintWithItsTargetAndReplyAndDeletesIt() {
		IdealActivity ideal = service(R.id.ll_ideal, IdealActivity.class);
		click(ideal, R.id.right_tv);
		IdealHistoryActivity history = next(ideal, IdealHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.nearshop_xlv);
		// User 1's two complaints: row 0 not answered, row 1 answered.
		await(() -> rows(list) == 2);
		assertEquals("投诉对象:物业公司", text(row(list, 0), R.id.tv_complainObject));
		assertEquals("未答复", text(row(list, 0), R.id.tv_isReply));
		View answered = row(list, 1);
		assertEquals("已答复", text(answered, R.id.tv_isReply));

		answered.performClick();
		IdealDetailActivity detail = next(history, IdealDetailActivity.class);
		assertEquals("投诉对象:维修员工", text(detail, R.id.tv_complainObject));
		// The reply block is visible for this answered complaint.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_isreply).getVisibility());
		assertTrue(text(detail, R.id.tv_replyContent).startsWith("非常抱歉"));

		click(detail, R.id.right_tv);
		// Confirming the popup deletes the complaint; only the one with id 2 stays in the store.
		popup(R.id.relativeLayout_queding_tuichu).performClick();
		await(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		List<JsonObject> left = server.store().where("property_complaints", "userId", "1");
		assertEquals(1, left.size());
		assertEquals("2", left.get(0).get("id").getAsString());
	}

	/** Picks the entry at position in the screen's type popup (complaint target or suggestion type). */
	private static void choose(IdealActivity screen, int position) {
		click(screen, R.id.tv_type);
		ListView types = (ListView) popup(R.id.lv_shopping_detail_history_lv);
		// performItemClick gets the row view and its position; the popup must then close.
		types.performItemClick(row(types, position), position, position);
		assertFalse(popup().isShowing());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void theTypePopupIs200dpWide() {
		IdealActivity complaint = service(R.id.ll_ideal, IdealActivity.class);
		click(complaint, R.id.tv_type);
		// 200dp at xxhdpi's density factor of 3 gives 600 pixels.
		assertEquals(600, popup().getWidth());
	}
}
