/*
 * Builds the order screen by passing setUpPages a layout, a title, the pager and cursor ids, and
 * three parallel arrays of four (tab views, tags and page activity classes) that are matched by
 * index.
 */
package com.lanrovik.yuqiaouser;

import android.os.Bundle;

/**
 * 我的订单：待付款、待收货、待评价、全部四个列表界面
 */
public class WodedingdanActivity extends TabPagesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpPages(R.layout.activity_wodedingdan, "我的订单", R.id.viewpage_dingdan, R.id.cursor_dingdan,
				new int[] { R.id.dingdan_daifukuan, R.id.dingdan_daishouhuo, R.id.dingdan_daipingjia, R.id.dingdan_quanbu },
				new String[] { "daifukuan", "daishouhuo", "daipingjia", "quanbu" },
				new Class<?>[] { DaifukuanActivity.class, DaishouhuoActivity.class, DaipingjiaActivity.class,
						DingdanquanbuActivity.class });
	}
}
