/*
 * Searches for goods from a text box. When the keyboard's search action fires on non-empty text,
 * the keyboard is hidden and getdata posts the query to Const.search_allgoods. The post carries
 * the stored district id, typeId "0" and sortingType "1". A "success" reply with info replaces the
 * shown results; other replies and failures leave the old list and show a toast.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.NearShopOneAdapter;
import com.lanrovik.yuqiaouser.bean.NearShopBean;
import com.lanrovik.yuqiaouser.bean.NearShopResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchShoppingActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private EditText et_search_shop;
	private ListView lv;
	/**
	 * One list reused across searches. It is created in init and cleared before each fill.
	 */
	private List<NearShopBean> beans;

	private NearShopOneAdapter nearShopOneAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_shopping);
		init();
		setlistener();

	}

	/**
	 * Builds the search request from the current text. Any change to these fields changes what the
	 * server returns for every search.
	 */
	private void getdata() {
		HTTP.showdialog(this, "数据正在加载中");
		RequestParams params = new RequestParams();
		// The district id is the value stored under Const.DISTRICT_ID, which SelectCityActivity
		// saves when a city is picked.
		params.put("districtId",
				Util.getStrmessage(Const.DISTRICT_ID, this));
		params.put("typeId", "0");
		params.put("sortingType", "1");
		params.put("searchStr", et_search_shop.getText().toString());
		HTTP.post(Const.search_allgoods, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The dialog is closed before decoding, so parse errors cannot leave it
						// open.
						HTTP.diddialog();
						try {
							String content = new String(arg2, "UTF-8");
							try {
								Log.i("bean.info", content);
								if (content != null) {
									NearShopResultBean bean = GsonUtils
											.json2Bean(content,
													NearShopResultBean.class);
									if ("success".equals(bean.result)
											&& bean.info != null) {
										// Clear then addAll, so a new search replaces the earlier
										// results instead of appending to them.
										beans.clear();
										beans.addAll(bean.info);
										// A fresh adapter is built and set on each successful
										// search, and the same list is also passed through
										// setList.
										nearShopOneAdapter = new NearShopOneAdapter(
												SearchShoppingActivity.this,
												beans);
										nearShopOneAdapter.setList(beans);
										lv.setAdapter(nearShopOneAdapter);
									} else {

										// Reached when the result is not "success" or info is
										// null. The earlier results stay visible.
										Toast.makeText(
												SearchShoppingActivity.this,
												"暂无更多数据", Toast.LENGTH_SHORT).show();

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						HTTP.diddialog();
						Toast.makeText(SearchShoppingActivity.this, "服务器异常", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void setlistener() {
		rl_back.setOnClickListener(this);
		et_search_shop
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returns true only when a search was started. Other editor actions, and
						// an empty box, fall through to the default handling.
						boolean isSendBack = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Only an exactly empty box is rejected; text made only of spaces is
							// sent as a query.
							if ("".equals(et_search_shop.getText().toString())) {
								Toast.makeText(SearchShoppingActivity.this,
										"请输入搜索内容", Toast.LENGTH_SHORT).show();
							} else {
								// The window token comes from the currently focused view, so a
								// view must hold focus when search is pressed.
								InputMethodManager imm = (InputMethodManager) et_search_shop
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								// 隐藏软键盘
								imm.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								getdata();
								isSendBack = true;
							}
						}
						return isSendBack;
					}
				});

	}

	private void init() {
		// The list must exist before the first search, because the success callback clears and
		// fills it.
		beans = new ArrayList<NearShopBean>();
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		et_search_shop = (EditText) findViewById(R.id.et_search_shop);
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			this.onBackPressed();
			break;

		}

	}

}
