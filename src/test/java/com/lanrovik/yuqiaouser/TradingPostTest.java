/*
 * Covers a post's detail screen and the actions on posts: reading the post and its comment thread,
 * dialling the poster, replying at three levels, refusing empty or self replies on the phone,
 * deleting one's own posts and reporting others'. allPosts logs in and waits for the first page,
 * openPost taps a row and waits for the detail, and reply fills in the reply screen the last tap
 * started and waits for its success toast. Assertions then read both the screen and the stub
 * server's store tables.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 5-8: a post's detail and its contact, replies, deleting one's own, reporting. */
public class TradingPostTest extends TradingTestBase {
	private static final int ALL = R.id.livsview_linli_quanbulistview;

	/** Resident 1's list of every post, its first page in. */
	private static LinlijiaoyiquanbuActivity allPosts() {
		LinlijiaoyiquanbuActivity all = allPosts(tradingTab(login()));
		await(() -> titles(all, ALL).size() == 10);
		return all;
	}

	/** The comment rows a detail shows. */
	private static List<View> comments(LinlixiangqingActivity detail) {
		return rows((AbsListView) detail.findViewById(R.id.listview_linli_huifu));
	}

	/** Each comment as "name: text", then " | " and each reply line under it. */
	private static List<String> thread(LinlixiangqingActivity detail) {
		List<String> lines = new ArrayList<String>();
		for (View comment : comments(detail)) {
			StringBuilder line = new StringBuilder(text(comment, R.id.textView_fabu_name) + ": "
					+ text(comment, R.id.textView_fabu_content));
			for (View reply : rows((AbsListView) comment.findViewById(R.id.listview_linli_huifuview))) {
				line.append(" | ").append(text(reply, R.id.textView_huifu_ren));
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/** Writes the words on the reply screen the last tap opened and sends them. */
	static void reply(Activity from, String words) {
		LinlihuifuActivity reply = next(from, LinlihuifuActivity.class);
		type(reply, R.id.editText_huifu_content, words);
		click(reply, R.id.button_huifu_queding);
		// Waiting for the toast lets the send complete before the caller reads the thread.
		awaitToast("回复成功");
	}

	@Test
	public void detailShowsPostPicturesCommentsAndRepliesAndContactDialsThePoster() {
		LinlixiangqingActivity detail = openPost(allPosts(), ALL, "两室一厅出租");
		assertEquals("李邻居", text(detail, R.id.textView_linli_xiangxiname));
		assertEquals("出租", text(detail, R.id.textView_linli_xiangxistatus));
		assertEquals("1 栋 1 单元，两室一厅，家电齐全，月租 2500 元，拎包入住。", text(detail, R.id.textView_linli_xiangxicontent));
		assertEquals(2, rows((AbsListView) detail.findViewById(R.id.listview_linli_xiangxiimage)).size());
		assertEquals(Arrays.asList("张业主: 可以养宠物吗？ | 李邻居 回复  张业主 : 小型宠物可以。",
				"李邻居: 补充：押一付三，可月底入住。"), thread(detail));
		// another's post: report and contact, no delete
		assertEquals(View.VISIBLE, detail.findViewById(R.id.relout_xiangqing_jubao).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.button_delect_linli).getVisibility());

		click(detail, R.id.yijian_lianxi);
		// The contact popup shows the poster's phone, and confirming it must start a dial intent
		// with that number.
		assertEquals("13800000002", text(popup(), R.id.textView_kefu_phone));
		popup().findViewById(R.id.button_queding).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
	}

	@Test
	public void replyToThePostToACommentAndToAReplyShowInTheDetail() {
		LinlixiangqingActivity detail = openPost(allPosts(), ALL, "两室一厅出租");
		click(detail, R.id.button_liji_huifu);
		reply(detail, "请问几楼？");
		// A reply to the post itself becomes a third top-level comment.
		await(() -> comments(detail).size() == 3);
		// Comment 1 is 李邻居's, so the reply to it names 李邻居 as the one answered.
		comments(detail).get(1).findViewById(R.id.textView_huifu).performClick(); // 李邻居's comment
		reply(detail, "月底可以。");
		View petsComment = comments(detail).get(0);
		rows((AbsListView) petsComment.findViewById(R.id.listview_linli_huifuview)).get(0)
				.findViewById(R.id.textView_huifu_ren).performClick(); // 李邻居's reply
		reply(detail, "好的，谢谢！");
		// Replies appear under their comment in the order sent, and the new top-level comment
		// comes last.
		await(() -> thread(detail).equals(Arrays.asList(
				"张业主: 可以养宠物吗？ | 李邻居 回复  张业主 : 小型宠物可以。 | 张业主 回复  李邻居 : 好的，谢谢！",
				"李邻居: 补充：押一付三，可月底入住。 | 张业主 回复  李邻居 : 月底可以。",
				"张业主: 请问几楼？")));
		JsonObject comment = server.store().last("trading_comments");
		assertEquals("4", comment.get("postId").getAsString());
		assertEquals("1", comment.get("userId").getAsString());
		assertEquals(2, server.store().where("trading_replies", "commentId", "4").size());
	}

	@Test
	public void replyingToOnesOwnCommentOrWithNoWordsIsRefusedOnThePhone() {
		LinlixiangqingActivity detail = openPost(allPosts(), ALL, "两室一厅出租");
		// The reply count is taken first, so the end can show that no reply was stored.
		int replies = server.store().table("trading_replies").size();
		// Comment 0 is the logged-in resident's own, so the tap only shows a toast and starts no
		// reply screen.
		comments(detail).get(0).findViewById(R.id.textView_huifu).performClick(); // 张业主's own
		assertEquals("自己不能给自己回复", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		click(detail, R.id.button_liji_huifu);
		LinlihuifuActivity reply = next(detail, LinlihuifuActivity.class);
		// Sending with an empty box is refused: the reply count is unchanged and the comments stay
		// at the six seeded.
		click(reply, R.id.button_huifu_queding);
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		assertEquals(replies, server.store().table("trading_replies").size());
		assertEquals(6, server.store().table("trading_comments").size());
	}

	@Test
	public void ownPostsAreDeletedFromTheListAndFromTheDetail() {
		LinlijiaoyiquanbuActivity all = allPosts();
		View own = post(all, ALL, "落地灯便宜出");
		// Another resident's row has no delete button, while one's own row has one.
		assertEquals(View.GONE, post(all, ALL, "蓝牙音箱转让").findViewById(R.id.button_shangchulinli).getVisibility());
		own.findViewById(R.id.button_shangchulinli).performClick();
		popup().findViewById(R.id.button_queding_shanchu).performClick();
		awaitToast("删除成功");
		await(() -> !titles(all, ALL).contains("落地灯便宜出"));
		// Post 11 is removed from the store, not only hidden from the list.
		assertNull(server.store().find("trading_posts", "id", "11"));

		LinlixiangqingActivity detail = openPost(all, ALL, "三室两厅出售");
		// One's own detail hides the bottom reply bar.
		assertEquals(View.GONE, detail.findViewById(R.id.dibu_relout).getVisibility());
		// Clears the toasts, so the wait below cannot match the earlier 删除成功.
		ShadowToast.reset();
		click(detail, R.id.button_delect_linli);
		awaitToast("删除成功");
		assertTrue(detail.isFinishing());
		await(() -> !titles(all, ALL).contains("三室两厅出售"));
		assertNull(server.store().find("trading_posts", "id", "9"));
	}

	@Test
	public void reportFromTheDetailAndFromTheListKeepsTheReason() {
		LinlijiaoyiquanbuActivity all = allPosts();
		LinlixiangqingActivity detail = openPost(all, ALL, "两室一厅出租");
		click(detail, R.id.relout_xiangqing_jubao);
		popup().findViewById(R.id.button_zhengzhi).performClick();
		awaitToast("举报成功，我们会尽快处理");
		JsonObject report = server.store().last("trading_reports");
		assertEquals("4", report.get("postId").getAsString());
		assertEquals("政治", report.get("reason").getAsString());

		ShadowToast.reset();
		post(all, ALL, "蓝牙音箱转让").findViewById(R.id.relout_jubao).performClick();
		popup().findViewById(R.id.button_fanggan).performClick();
		awaitToast("举报成功，我们会尽快处理");
		report = server.store().last("trading_reports");
		assertEquals("12", report.get("postId").getAsString());
		// The report sent from the list is checked by its type field, where the detail's report
		// was checked by reason.
		assertEquals("3", report.get("type").getAsString());
	}
}
