/*
 * Checks the reply badge on the trading tab's own-posts header and the list of replies it opens,
 * using the stub server's seeded replies. myReplies waits for the badge count, taps the badge and
 * waits for rows. The tests then open a post from a reply, check which controls another resident's
 * post shows, and check that a reply sent there is stored against that post and comment.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Issue 9, job 9: the badge counts the resident's replies; the list of them opens their posts. */
public class TradingMyRepliesTest extends TradingTestBase {

	/** Taps the badge on the tab's 我的 header; returns the list of replies once it is in. */
	private static LinlihuitieActivity myReplies(ReleaseFragment tab, String count) {
		// Waits for the exact count, because the badge fills in from a server reply after the tab
		// shows.
		await(() -> text(tab.getView(), R.id.textView_numerlinli).equals(count));
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.textView_numerlinli).getVisibility());
		tab.getView().findViewById(R.id.textView_numerlinli).performClick();
		LinlihuitieActivity replies = next(tab.getActivity(), LinlihuitieActivity.class);
		// The list has no rows until the replies arrive, so waiting for rows keeps the test from
		// reading an unfilled list.
		await(() -> !rows(list(replies)).isEmpty());
		return replies;
	}

	private static AbsListView list(Activity replies) {
		return (AbsListView) replies.findViewById(R.id.listView_huitie_NoScrollListview);
	}

	@Test
	public void badgeCountsTheRepliesAndEachOpensItsPostAsAnothersPost() {
		LinlihuitieActivity replies = myReplies(tradingTab(login()), "3");
		List<String> shown = new ArrayList<String>();
		for (View row : rows(list(replies))) {
			// Each row becomes "title / reply text", compared in the order the list shows them.
			shown.add(text(row, R.id.textView_myhuitie_huititle) + " / " + text(row, R.id.textView_myhuitie_huicontent));
		}
		assertEquals(Arrays.asList("两室一厅出租 / 可以养宠物吗？", "闲置平板电脑出售 / 平板是什么型号？",
				"九成新实木餐桌转让 / 1.4 米长，0.8 米宽。"), shown);

		rows(list(replies)).get(0).performClick();
		LinlixiangqingActivity post = next(replies, LinlixiangqingActivity.class);
		await(() -> text(post, R.id.textView_linli_xiangxititle).equals("两室一厅出租"));
		// 李邻居's post: the resident may report it or reply, not delete it
		assertEquals(View.GONE, post.findViewById(R.id.button_delect_linli).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.relout_xiangqing_jubao).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.dibu_relout).getVisibility());
	}

	@Test
	public void aCommentAnsweredOnAPostOpenedFromMyRepliesGoesToThatPost() {
		ReleaseFragment tab = tradingTab(login());
		LinlijiaoyiquanbuActivity all = allPosts(tab);
		// another post opened from the list first
		await(() -> titles(all, R.id.livsview_linli_quanbulistview).size() == 10);
		// A different post is opened and closed first, so the ids checked below show the reply did
		// not go to the earlier post.
		openPost(all, R.id.livsview_linli_quanbulistview, "自家代步车转让").finish();
		LinlihuitieActivity replies = myReplies(tab, "3");
		rows(list(replies)).get(0).performClick();
		LinlixiangqingActivity post = next(replies, LinlixiangqingActivity.class);
		await(() -> text(post, R.id.textView_linli_xiangxititle).equals("两室一厅出租"));
		View comment = rows((AbsListView) post.findViewById(R.id.listview_linli_huifu)).get(1);
		comment.findViewById(R.id.textView_huifu).performClick();
		TradingPostTest.reply(post, "几号可以看房？");
		// The reply lands on post 4, 两室一厅出租, under comment 6, the second comment there.
		assertEquals("4", server.store().last("trading_replies").get("postId").getAsString());
		assertEquals("6", server.store().last("trading_replies").get("commentId").getAsString());
	}
}
