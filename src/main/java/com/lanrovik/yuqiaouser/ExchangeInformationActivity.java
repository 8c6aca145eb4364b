/*
 * A checkout screen for exchanging one goods item for points. It reads the item and the pickup
 * store from the launching Intent, fills the views, and lets the user change the quantity while
 * the total is recomputed. The user can also pick another store through ScoreSelectAddressActivity
 * and then post the exchange order. onCreate must run init, then initData, then setListener,
 * because initData reads both the extras and the view fields that init sets. tv_count's text is
 * the only record of the quantity, and both the total and the order request read it. shopId is
 * sent with the order and is replaced when the store picker returns.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.RxchageorderResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import org.apache.http.Header;

public class ExchangeInformationActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout rl_back; // 返回
	private TextView left_title_tv; // 左侧标题
	private LinearLayout ll_exchange_delete, ll_exchange_add;
	private RelativeLayout ll_select_address_ll;
	private TextView tv_shops_detial_price;
	private ImageView iv_shops_detial_iv;
	private TextView tv_shops_detial_title;
	private TextView tv_shops_detial_content;
	private TextView tv_all_prices_tv; // 所有的积分
	private TextView tv_count; // 商品件数
	private Button bt_exchange_bt; // 兑换按钮
	private String position, name, id, descr, score, photo; // 上一界面的参数
	/**
	 * shopId is overwritten by onActivityResult, so the order goes to the most recently picked
	 * store.
	 */
	private String shopId, shopName, shopPhoneNum, shopAddress; // 门店信息
	private TextView tv_exchange_infomation_Shopname;
	private TextView tv_exchange_infomation_address;
	private TextView tv_exchange_infomation_name;
	/**
	 * Both are only passed through unchanged to the store picker.
	 */
	private String from, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init, because findViewById returns views only from
		// the current content view.
		setContentView(R.layout.activity_exchange_information);
		init();
		initData();
		setListener();
	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("结算信息");
		tv_exchange_infomation_Shopname.setText(shopName);
		tv_exchange_infomation_address.setText("取货地址 : " + shopAddress);
		tv_shops_detial_title.setText(name);
		tv_shops_detial_content.setText(descr);
		// score is appended as text, so a score of "200" shows as "200积分".
		tv_shops_detial_price.setText(score + "积分");
		tv_exchange_infomation_name.setText(shopName);
		ImageLoader.getInstance().displayImage(photo, iv_shops_detial_iv);
		// The total starts out as the one-item score; the add and delete buttons later recompute
		// it from tv_count.
		tv_all_prices_tv.setText(score + "积分");
	}

	private void init() {
		position = getIntent().getStringExtra("position");
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		descr = getIntent().getStringExtra("descr");
		score = getIntent().getStringExtra("score");
		photo = getIntent().getStringExtra("photo");
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		shopPhoneNum = getIntent().getStringExtra("shopPhoneNum");
		shopAddress = getIntent().getStringExtra("shopAddress");
		content = getIntent().getStringExtra("content");
		from = getIntent().getStringExtra("from");
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		ll_exchange_delete = (LinearLayout) findViewById(R.id.ll_exchange_delete);
		ll_exchange_add = (LinearLayout) findViewById(R.id.ll_exchange_add);
		tv_exchange_infomation_Shopname = (TextView) findViewById(R.id.tv_exchange_infomation_Shopname);
		tv_exchange_infomation_address = (TextView) findViewById(R.id.tv_exchange_infomation_address);
		tv_exchange_infomation_name = (TextView) findViewById(R.id.tv_exchange_infomation_name);
		iv_shops_detial_iv = (ImageView) findViewById(R.id.iv_shops_detial_iv);
		tv_shops_detial_title = (TextView) findViewById(R.id.tv_shops_detial_title);
		tv_shops_detial_content = (TextView) findViewById(R.id.tv_shops_detial_content);
		tv_shops_detial_price = (TextView) findViewById(R.id.tv_shops_detial_price);
		tv_all_prices_tv = (TextView) findViewById(R.id.tv_all_prices_tv);
		tv_count = (TextView) findViewById(R.id.tv_count);
		bt_exchange_bt = (Button) findViewById(R.id.bt_exchange_bt);
		ll_select_address_ll = (RelativeLayout) findViewById(R.id.ll_select_address_ll);
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		bt_exchange_bt.setOnClickListener(this);
		ll_select_address_ll.setOnClickListener(this);
		ll_exchange_delete.setOnClickListener(this);
		ll_exchange_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_address_ll:
			// 积分兑换选择地区
			Intent intent2 = new Intent(ExchangeInformationActivity.this,
					ScoreSelectAddressActivity.class);
			intent2.putExtra("from", from);
			intent2.putExtra("content", content);
			intent2.putExtra("position", position);
			// Request code 100; onActivityResult reacts to result code 100 returned by the picker.
			startActivityForResult(intent2, 100);
			break;
		case R.id.ll_exchange_delete:
			// The count is parsed back from the TextView, so any non-numeric text there makes
			// parseInt throw.
			int number = Integer.parseInt(tv_count.getText().toString());
			// One is the lower bound, so pressing delete at a count of 1 changes nothing.
			if (number == 1) {

			} else {
				number--;
				tv_count.setText(number + "");
				// The total is the count times the per-item score; with score "200", going from 3
				// to 2 shows "400积分".
				int allprice = number * Integer.parseInt(score);
				tv_all_prices_tv.setText(allprice + "积分");
			}
			break;
		case R.id.ll_exchange_add:
			// Add has no upper bound; from 2 it shows 3, and with score "200" the total becomes
			// 600.
			int number2 = Integer.parseInt(tv_count.getText().toString()) + 1;
			tv_count.setText(number2 + "");
			int allprice = number2 * Integer.parseInt(score);
			tv_all_prices_tv.setText(allprice + "积分");
			break;
		case R.id.bt_exchange_bt:
			exchangeShop();
			break;
		case R.id.rl_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a loading dialog and posts store, goods, count and user ids to
	 * Const.create_exchangeorder; both response paths close the dialog.
	 */
	private void exchangeShop() {
		HTTP.showdialog(ExchangeInformationActivity.this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("shopId", shopId);
		params.put("goodsId", id);
		// The order sends exactly the count currently shown on screen.
		params.put("count", tv_count.getText().toString().trim());
		params.put("userId", Util.getStrmessage(Const.USER_ID, this));
		HTTP.post(Const.create_exchangeorder, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// The dialog is closed before parsing, so a parse error cannot leave
							// it open.
							HTTP.diddialog();

							String content = new String(responseBody, "UTF-8");
							try {
								Log.i("content2", content);
								if (content != null) {
									RxchageorderResultBean bean = GsonUtils
											.json2Bean(content,
													RxchageorderResultBean.class);
									// The order counts as placed only when result is "success" and
									// info is present; otherwise the server's message is shown and
									// the screen stays open.
									if ("success".equals(bean.result)
											&& bean.info != null) {
										Toast.makeText(
												ExchangeInformationActivity.this,
												bean.message, Toast.LENGTH_SHORT)
												.show();
										// On success this screen closes and JifenduihuanActivity
										// is opened in its place.
										ExchangeInformationActivity.this
												.finish();
										Intent intent = new Intent(
												ExchangeInformationActivity.this,
												JifenduihuanActivity.class);
										startActivity(intent);

									} else {
										Toast.makeText(
												ExchangeInformationActivity.this,
												bean.message, Toast.LENGTH_SHORT)
												.show();
									}
								} else {
									Toast.makeText(
											ExchangeInformationActivity.this,
											"服务器异常", Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a network or HTTP failure the dialog closes and a generic toast is
						// shown.
						HTTP.diddialog();
						Toast.makeText(ExchangeInformationActivity.this,
								"服务器异常", Toast.LENGTH_SHORT).show();

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 updates the store; any other result keeps the current one.
		switch (resultCode) {
		case 100:
			Bundle bundle = data.getExtras();
			// These locals shadow the fields, so only the labels and shopId change; the shopName
			// and shopAddress fields keep their Intent values.
			String shopName = bundle.getString("shopName");
			bundle.getString("shopPhoneNum");
			String shopAddress = bundle.getString("shopAddress");
			// Storing the new shopId means the next exchangeShop posts to the chosen store.
			shopId = bundle.getString("shopId");
			tv_exchange_infomation_Shopname.setText(shopName);
			tv_exchange_infomation_address.setText("取货地址 : " + shopAddress);
			break;

		default:
			break;
		}
	}

}
