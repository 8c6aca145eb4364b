/*
 * Runs a one-item checkout screen: product details and the total come from the launching Intent's
 * extras, and the delivery address is fetched from the server or chosen in another screen.
 * onCreate runs init (reads extras, binds views), then initData (fills the views), then
 * setListener, then adress_huoqu, whose response reaches the handler as message 2. addressId is
 * the shared state: the fetch, the picker result and the deletion event update it or the address
 * text, and getOrder sends it. Ordering is refused while the address line shows the placeholder; a
 * successful order closes this screen and opens WodedingdanActivity.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.Dizhi_Bean;
import com.lanrovik.yuqiaouser.exception.Addressdelete_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物结算信息界面
 */
public class ShoppingBalanceActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back, rl_select_address_rl;
	private TextView left_title_tv, tv_exchange_infomation_Shopname, tv_exchange_infomation_address,
			tv_exchange_infomation_name, tv_shops_detial_title, tv_shops_detial_size, tv_all_prices_tv,
			tv_shops_detial_count, tv_shops_detial_prices;
	private TextView tv_shop_balance_tel;
	private ImageView iv_shops_detial_iv;
	private Button bt_exchange_bt;
	private String name;
	private String descr;
	private String price;
	private String photo;
	private String shopId;
	private String shopName;
	/**
	 * Rebuilt from scratch on every address response; only its first entry is ever shown.
	 */
	private List<Dizhi_Bean> beans2;
	/**
	 * Stays null until a fetch returns at least one address or the picker returns one.
	 */
	private String addressId;
	private String skuid;
	private String id;
	private EditText et_message_et;
	private TextView tv_count;
	private String count;
	private String size;

	/**
	 * Receives the address-list response on the main thread. Only what == 2 is handled, and each
	 * path through it dismisses the loading dialog with HTTP.didloadlog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String resultstr = null;
			switch (msg.what) {

			case 2:
				beans2 = new ArrayList<Dizhi_Bean>();
				resultstr = msg.obj.toString();
				System.out.println("======执行======" + resultstr);
				try {
					JSONObject jsonObject = new JSONObject(resultstr);
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						String jsonString = jsonObject.getString("info");
						JSONArray jsonArray = new JSONArray(jsonString);
						if (jsonArray != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
								Dizhi_Bean newsInfo1 = new Dizhi_Bean();
								// Null JSON fields become empty strings, so the concatenated
								// address below never prints "null".
								newsInfo1.setId(
										newsInfoLeftObject.isNull("id") ? "" : newsInfoLeftObject.getString("id"));
								newsInfo1.setName(newsInfoLeftObject.isNull("name") ? ""
										: newsInfoLeftObject.getString("name"));
								newsInfo1.setPhone(newsInfoLeftObject.isNull("phone") ? ""
										: newsInfoLeftObject.getString("phone"));
								newsInfo1.setCity(
										newsInfoLeftObject.isNull("city") ? "" : newsInfoLeftObject.getString("city"));
								newsInfo1.setProvince(newsInfoLeftObject.isNull("province") ? ""
										: newsInfoLeftObject.getString("province"));
								newsInfo1.setDetailAddress(newsInfoLeftObject.isNull("detailAddress") ? ""
										: newsInfoLeftObject.getString("detailAddress"));
								newsInfo1.setShipType(newsInfoLeftObject.isNull("shipType") ? ""
										: newsInfoLeftObject.getString("shipType"));
								newsInfo1.setZipCode(newsInfoLeftObject.isNull("zipCode") ? ""
										: newsInfoLeftObject.getString("zipCode"));
								newsInfo1.setIsDefault(newsInfoLeftObject.isNull("isDefault") ? ""
										: newsInfoLeftObject.getString("isDefault"));
								beans2.add(newsInfo1);
							}
							// The request asks with isDefault set to 1, and the first returned
							// entry becomes the shown address and addressId. An empty list writes
							// the placeholder, which makes onClick refuse to order.
							if (beans2.size()!=0) {
								tv_exchange_infomation_address
								.setText("收货地址: " + beans2.get(0).getProvince() + beans2.get(0).getCity() + beans2.get(0).getDetailAddress());
								tv_shop_balance_tel.setText(beans2.get(0).getPhone());
								tv_exchange_infomation_Shopname.setText("收货人: " + beans2.get(0).getName());
								addressId = beans2.get(0).getId();
							}else {
								tv_exchange_infomation_address
								.setText("请设置收货地址");
								
							}
						}
					} else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					// Any parse failure, such as a missing "result" key or a non-array "info", is
					// only logged; the address views keep their layout text.
					e.printStackTrace();
					HTTP.didloadlog();
				}
				break;
			}
		}
	};

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_balance);
		// Registered so onEventMainThread receives deletions while this screen is alive; onDestroy
		// unregisters so the bus stops holding the activity.
		EventBus.getDefault().register(this);
		init();
		initData();
		setListener();
		// Runs last because the handler writes into views that init binds.
		adress_huoqu();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Acts only when the event's widget code is 1234 and the deleted id equals the shown
	 * addressId. It resets the text to the placeholder, which blocks ordering, but leaves
	 * addressId itself unchanged.
	 */
	public void onEventMainThread(Addressdelete_Event event) {
		int mwidget = event.getMwidget();
		if (mwidget == 1234) {
			if (addressId != null && addressId.equals(event.getAddressid())) {
				tv_exchange_infomation_address.setText("请设置收货地址");
				tv_shop_balance_tel.setText("");
				tv_exchange_infomation_Shopname.setText("收货人: ");
			}
		}
	}

	@SuppressLint("SetTextI18n")
	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("结算信息");
		
		tv_shops_detial_title.setText(name);
		tv_shops_detial_size.setText(size);
		ImageLoader.getInstance().displayImage(photo, iv_shops_detial_iv);
		// Multiplied as decimals, so a price with cents gives its exact total (19.9 x 3 = 59.7).
		Double allprice = new BigDecimal(price).multiply(new BigDecimal(count)).doubleValue();
		// The double is printed through Double.toString, so a whole total such as 20 x 3 shows as
		// ¥60.0.
		tv_all_prices_tv.setText("¥" + allprice);
		tv_exchange_infomation_name.setText(shopName);
		tv_shops_detial_prices.setText("¥" + price);
		tv_shops_detial_count.setText("×" + count);
		
	}

	/**
	 * Extras are read as strings and none are checked for null. The findViewById calls rely on
	 * setContentView having run first.
	 */
	private void init() {
		skuid = getIntent().getStringExtra("skuid");
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		descr = getIntent().getStringExtra("descr");
		price = getIntent().getStringExtra("price");
		photo = getIntent().getStringExtra("photo");
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		count = getIntent().getStringExtra("count");
		size = getIntent().getStringExtra("size");

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		// 标题
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		// 收货人
		tv_exchange_infomation_Shopname = (TextView) findViewById(R.id.tv_exchange_infomation_Shopname);
		// 收货地址
		tv_exchange_infomation_address = (TextView) findViewById(R.id.tv_exchange_infomation_address);
		// 商铺名称
		tv_exchange_infomation_name = (TextView) findViewById(R.id.tv_exchange_infomation_name);
		// 商品图片
		iv_shops_detial_iv = (ImageView) findViewById(R.id.iv_shops_detial_iv);
		// 商品名称
		tv_shops_detial_title = (TextView) findViewById(R.id.tv_shops_detial_title);
		// 商品规格
		tv_shops_detial_size = (TextView) findViewById(R.id.tv_shops_detial_size);
		// 总价
		tv_all_prices_tv = (TextView) findViewById(R.id.tv_all_prices_tv);
		// 收货人电话
		tv_shop_balance_tel = (TextView) findViewById(R.id.tv_shop_balance_tel);
		// 数量
		tv_shops_detial_count = (TextView) findViewById(R.id.tv_shops_detial_count);
		// 商品价目
		tv_shops_detial_prices = (TextView) findViewById(R.id.tv_shops_detial_prices);
		rl_select_address_rl = (RelativeLayout) findViewById(R.id.rl_select_address_rl);
		bt_exchange_bt = (Button) findViewById(R.id.bt_exchange_bt);

		et_message_et = (EditText) findViewById(R.id.et_message_et);
		tv_count = (TextView) findViewById(R.id.tv_count);

	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		rl_select_address_rl.setOnClickListener(this);
		bt_exchange_bt.setOnClickListener(this);
		et_message_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length in UTF-16 chars over 200, for example "15/200"; the 200
				// limit itself is not enforced here.
				tv_count.setText(s.toString().length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	// 地址获取
	private void adress_huoqu() {
		// The dialog opened here is closed by the handler or by onFailure.
		HTTP.showloadlog(this, "获取地址信息中....");
		RequestParams params = new RequestParams();
		params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("isDefault", "1");
		HTTP.post(Const.huoqu_adress, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The decoded body is handed to the handler as message 2 instead of touching
					// views inside the callback.
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On network failure only the dialog is closed; the address views keep their
				// layout text.
				HTTP.didloadlog();
			}

		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_exchange_bt:
			// Ordering is gated on the displayed text, not on addressId: only an address line
			// trimmed to exactly the placeholder is refused.
			if ("请设置收货地址".equals(tv_exchange_infomation_address.getText().toString().trim())) {
				Toast.makeText(this, "请设置收货地址", Toast.LENGTH_SHORT).show();
			} else {
				getOrder();
			}
			break;
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.rl_select_address_rl:
			Intent intent = new Intent(this, AdressSelectActivity.class);
			// Request code 100, while onActivityResult matches result code 100, so the picker must
			// finish with result code 100 for the address to update.
			startActivityForResult(intent, 100);// 选择收货地址
			break;
		default:
			break;
		}
	}

	// 生成订单
	private void getOrder() {
		HTTP.showdialog(this, "正在加载中");
		// One goods line per order: single shop, goods id, count and skuid, with shopCarId always
		// sent as "0".
		RequestParams params = new RequestParams();
		params.put("shopIds", shopId);
		params.put("goodsIds", id);
		params.put("goodsCount", count);
		params.put("skuid", skuid);
		params.put("shopCarId", "0");
		// 留言为空时传逗号占位
		if ("".equals(et_message_et.getText().toString().trim())) {
			params.put("message", ",");
		} else {
			params.put("message", et_message_et.getText().toString() + "");
		}
		// The total shown (initData), sent as it shows.
		double allprice = new BigDecimal(count).multiply(new BigDecimal(price)).doubleValue();
		// Sent as a Double string, for example "59.7" for 19.9 x 3 or "60.0" for 20 x 3.
		params.put("totalPrice", allprice + "");
		params.put("addressId", addressId);
		params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, this));

		HTTP.post(Const.create_order, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The dialog is closed before parsing, so it closes even when decoding or
					// parsing throws.
					HTTP.diddialog();
					String content = new String(responseBody, "UTF-8");
					try {
						Log.i("content2", content);
						if (content != null) {
							AddShopCarResultBean bean = GsonUtils.json2Bean(content, AddShopCarResultBean.class);
							// finish only marks this activity to close, so the following
							// startActivity still opens the order list. On a non-success result
							// the server's message is shown and the screen stays open for another
							// attempt.
							if ("success".equals(bean.result)) {
								Toast.makeText(ShoppingBalanceActivity.this, bean.message, Toast.LENGTH_SHORT).show();
								ShoppingBalanceActivity.this.finish();

								Intent intent = new Intent(ShoppingBalanceActivity.this, WodedingdanActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(ShoppingBalanceActivity.this, bean.message, Toast.LENGTH_SHORT).show();
							}
						} else {
							// Parse errors from json2Bean skip every toast and are only logged by
							// the inner catch.
							Toast.makeText(ShoppingBalanceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.diddialog();
				Toast.makeText(ShoppingBalanceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On result code 100 the returned extras replace addressId and all three address views.
		// This also clears the placeholder text, so onClick allows ordering again.
		switch (resultCode) {
		case 100: // 地址选择返回
			Bundle b = data.getExtras(); // data为地址选择界面回传的Intent
			String detailaddress = b.getString("detailaddress");
			String phone = b.getString("phone");
			String city = b.getString("city");
			String province = b.getString("province");
			String name = b.getString("name");
			addressId = b.getString("id");
			tv_exchange_infomation_address.setText("收货地址: " + province + city + detailaddress);
			tv_shop_balance_tel.setText(phone);
			tv_exchange_infomation_Shopname.setText("收货人: " + name);
			break;
		default:
			break;
		}
	}

}
