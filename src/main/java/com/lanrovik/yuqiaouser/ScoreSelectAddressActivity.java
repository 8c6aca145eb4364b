/*
 * Builds a pickup-store list from the goods JSON in the "content" extra and returns the tapped
 * store to the caller. The store list comes either from a detail result or from one entry of a
 * list result, chosen by the "from" and "position" extras. Rows are built in the same order as
 * that list, so a tapped row's position indexes straight back into it.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.bean.ScoreShopAddressBean;
import com.lanrovik.yuqiaouser.bean.ScoreShopDetialResultBean;
import com.lanrovik.yuqiaouser.bean.ScoreShopResultBean;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分兑换选择取货门店：门店取自上一界面传来的商品 JSON（from "1" 商品详情，"2" 积分商城列表的第 position 个），
 * 选中后以结果码100返回 shopName、shopPhoneNum、shopAddress、shopId
 */
public class ScoreSelectAddressActivity extends Activity {

	/**
	 * Kept as a field because the click listener reads it after onCreate returns; its order
	 * matches the adapter rows one to one.
	 */
	private List<ScoreShopAddressBean> address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_select_address);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		ListView lv = (ListView) findViewById(R.id.lv);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("选择取货门店");
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String content = getIntent().getStringExtra("content");
		// Any "from" value other than "1", including a missing extra, takes the list-result branch
		// and needs a "position" extra parsed as an integer; for example, "2" selects the third
		// item's stores.
		if ("1".equals(getIntent().getStringExtra("from"))) {
			address = GsonUtils.json2Bean(content, ScoreShopDetialResultBean.class).info.address;
		} else {
			int position = Integer.parseInt(getIntent().getStringExtra("position"));
			address = GsonUtils.json2Bean(content, ScoreShopResultBean.class).info.get(position).address;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ScoreShopAddressBean shop : address) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("shopName", shop.shopName);
			// Only the displayed strings get the label prefix; the result extras below carry the
			// raw shop fields.
			row.put("shopAddress", "取货地址 : " + shop.shopAddress);
			row.put("shopPhoneNum", "电话 : " + shop.shopPhoneNum);
			rows.add(row);
		}
		lv.setAdapter(new SimpleAdapter(this, rows, R.layout.item_addressselect,
				new String[] { "shopName", "shopAddress", "shopPhoneNum" },
				new int[] { R.id.tv_shop_name, R.id.tv_shop_address, R.id.tv_tel }));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is also the index in address, because the rows were added in the same
				// loop order.
				ScoreShopAddressBean shop = address.get(position);
				Intent data = new Intent();
				data.putExtra("shopName", shop.shopName);
				data.putExtra("shopPhoneNum", shop.shopPhoneNum);
				data.putExtra("shopAddress", shop.shopAddress);
				data.putExtra("shopId", shop.shopId);
				// The caller must check for result code 100, not RESULT_OK; leaving through
				// rl_back sets no result at all.
				setResult(100, data);
				finish();
			}
		});
	}
}
