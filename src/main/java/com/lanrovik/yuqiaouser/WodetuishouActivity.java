/*
 * Builds the refund and after-sale screen by passing setUpPages the layout, title, pager and
 * cursor ids, along with three tab views, three tags and three page classes that are matched by
 * index.
 */
package com.lanrovik.yuqiaouser;

import android.os.Bundle;

/**
 * 退款/售后：待处理、处理中、已完成三个列表界面
 */
public class WodetuishouActivity extends TabPagesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpPages(R.layout.activity_wodetuishou, "退款/售后", R.id.viewpage_dingdan, R.id.cursor_dingdan,
				new int[] { R.id.text2_dai_fahuo, R.id.text3_yi_fahuo, R.id.text4_yi_wancheng },
				new String[] { "daichuli", "chulizhong", "yiwancheng" },
				new Class<?>[] { TuidaichuliActivity.class, TuichulilogingActivity.class, TuiyiwanchengActivity.class });
	}
}
