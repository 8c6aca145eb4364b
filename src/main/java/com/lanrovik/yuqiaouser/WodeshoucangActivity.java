/*
 * Builds a two-page tab screen whose tab labels show stored counts. It registers with EventBus
 * before building the pages, relabels both tabs whenever a Loging_Event with code 30 arrives, and
 * unregisters in onDestroy.
 */
package com.lanrovik.yuqiaouser;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;

/**
 * 我的收藏：“宝贝”“店铺”两页（ShoucangbaobeiActivity 与 ShoucangdianpuActivity）。两页加载后存下条数并发
 * Loging_Event(30)，这里据此在标签上显示数量；选中的标签下显示下划线
 */
public class WodeshoucangActivity extends TabPagesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 必须先注册，嵌入页加载完成时发的 Loging_Event(30) 才收得到
		EventBus.getDefault().register(this);
		// Passes 0 for the cursor id; the selection underline is drawn by onPageShown instead.
		setUpPages(R.layout.activity_wodeshoucang, "我的收藏", R.id.vp, 0,
				new int[] { R.id.wode_shoucang_baobei, R.id.wode_shoucang_dianpu },
				new String[] { "A", "B" },
				new Class<?>[] { ShoucangbaobeiActivity.class, ShoucangdianpuActivity.class });
	}

	@Override
	protected void onPageShown(int position) {
		super.onPageShown(position);
		// Exactly one underline is visible: view_line for page 0, view_line_two for page 1.
		findViewById(R.id.view_line).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.view_line_two).setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 30) {
			// Both counts are reread on every event, so whichever page fired it, both labels stay
			// current; a stored 5 gives 宝贝(5).
			String baobei = Util.getStrmessage(Const.BAOBEI_NUM, this);
			String dianpu = Util.getStrmessage(Const.DIANPU_NUM, this);
			((TextView) findViewById(R.id.wode_shoucang_baobei)).setText("".equals(baobei) ? "宝贝" : "宝贝(" + baobei + ")");
			((TextView) findViewById(R.id.wode_shoucang_dianpu)).setText("".equals(dianpu) ? "店铺" : "店铺(" + dianpu + ")");
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
