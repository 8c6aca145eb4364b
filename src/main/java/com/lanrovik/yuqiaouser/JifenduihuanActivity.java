/*
 * Shows points-exchange records as three tabs via setUpPages, whose three parallel arrays pair the
 * i-th tab view id, key string and page activity class.
 */
package com.lanrovik.yuqiaouser;

import android.os.Bundle;

/**
 * 积分兑换记录：待取货、已完成、已过期三页
 */
public class JifenduihuanActivity extends TabPagesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpPages(R.layout.activity_jifenduihuan, "积分兑换", R.id.viewpage_jifen, R.id.cursor_jifen,
				new int[] { R.id.jifen_dai_quhuo, R.id.jifen_yi_wancheng, R.id.jifen_yi_guoqi },
				new String[] { "A", "B", "C" },
				new Class<?>[] { JifendaiquhuoActivity.class, JifenyiwanchengActivity.class, JifenyiguoqiActivity.class });
	}
}
