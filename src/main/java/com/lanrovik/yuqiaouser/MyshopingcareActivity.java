/*
 * Shopping-cart screen. onCreate shows a loading dialog and posts the user id. The response
 * arrives on the handler as message 2, which parses shops and their goods into beans, builds the
 * adapter and calls updateAmount. Selection lives in the adapter's per-shop flags and in each
 * shop's item-adapter flags. updateAmount rebuilds the static lists in Const from these flags, and
 * the buy and delete paths read those lists. The title's right text switches between buy mode and
 * delete mode. Confirming the delete popup joins the selected cart ids, posts them, and on message
 * 1 reloads the whole cart.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.Shop_care_Adapter;
import com.lanrovik.yuqiaouser.bean.shop_care_bean;
import com.lanrovik.yuqiaouser.bean.wode_gouwu_bean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的购物车
 */
public class MyshopingcareActivity extends Activity {

	private RelativeLayout rl_back;
	private TextView left_title_tv, right_tv, total_heji;
	private ListView shopcare_listview;
	private CheckBox chose_shoping;
	private TextView totalmoney;
	private Button goumai_liji;
	/**
	 * One bean per shop, replaced on every cart load.
	 */
	private List<wode_gouwu_bean> beans2;
	/**
	 * Goods of the shop being parsed; each shop gets its own list.
	 */
	private List<shop_care_bean> beans_two;
	private Shop_care_Adapter mAdapter;

	/**
	 * Select-all: copies the checkbox state into every shop flag and every item flag, then
	 * recomputes the totals.
	 */
	public OnClickListener chose = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 购物车未加载成功时没有可选的
			if (mAdapter == null) {
				return;
			}
			boolean flag = chose_shoping.isChecked();
			for (int i = 0; i < mAdapter.getSelect().size(); i++) {
				mAdapter.getSelect().set(i, flag);
				for (int j = 0; j < mAdapter.getShop_caretwo_Adapter(i).getSelect().size(); j++)
					mAdapter.getShop_caretwo_Adapter(i).getSelect().set(j, flag);
			}
			// Totals and the Const lists are recomputed before the redraw, so what the list shows
			// matches what buy and delete will use.
			updateAmount();
			mAdapter.notifyDataSetChanged();
		}
	};

	public OnClickListener goumai = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The button text is also the mode flag: "立即购买" means buy mode, and any other text, as
			// set by rigth, means delete mode.
			if (goumai_liji.getText().toString().equals("立即购买")) {
				// updateAmount leaves "￥0" when the selected items sum to zero, which includes the
				// case where nothing is selected.
				if ("￥0".equals(totalmoney.getText().toString().trim())) {
					Toast.makeText(MyshopingcareActivity.this, "请至少选择一件商品", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(MyshopingcareActivity.this, ShoppingBalance_twoActivity.class);
					// Passes the raw body of the last cart response and the displayed total. The
					// chosen items themselves travel through the Const lists.
					intent.putExtra("shopdata", shopcare_data);
					intent.putExtra("totalmoney", totalmoney.getText().toString().trim());
					MyshopingcareActivity.this.startActivity(intent);
				}
			} else {
				// updateAmount always replaces goods_ID with a list, possibly empty, so after a
				// load this check sees a list.
				if (Const.goods_ID == null) {
					Toast.makeText(MyshopingcareActivity.this, "请选择您要删除的商品", Toast.LENGTH_LONG).show();

				} else {
					// 购物车未加载成功时 beans2 为 null
					if (beans2 == null || beans2.size() == 0)
						Toast.makeText(MyshopingcareActivity.this, "您的购物车没有商品无法删除", Toast.LENGTH_LONG).show();
					else {
						new popupwindows_delect(MyshopingcareActivity.this, goumai_liji);
					}
				}
			}
		}

	};

	/**
	 * Creating an instance shows it at once: a full-screen delete confirmation anchored to the
	 * bottom of the parent view.
	 */
	public class popupwindows_delect extends PopupWindow {

		public popupwindows_delect(Context context, View parent) {

			View view = View.inflate(context, R.layout.popupwindows_delect, null);
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
			RelativeLayout pop = (RelativeLayout) view.findViewById(R.id.relout_bitmap);
			pop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// On older platform releases, setOutsideTouchable only works when a background
			// drawable is set, hence the empty BitmapDrawable.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button queding = (Button) view.findViewById(R.id.button_delect_queding);
			Button quxiao = (Button) view.findViewById(R.id.button_delect_quxiao);

			queding.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String shopCarIds = "";
					// Joins the selected cart ids with commas and no trailing comma, e.g.
					// ["5","8","13"] gives "5,8,13". An empty list gives "".
					for (int i = 0; i < Const.shop_CarId.size(); i++) {
						if (i == Const.shop_CarId.size() - 1) {
							shopCarIds += Const.shop_CarId.get(i);
						} else {
							shopCarIds += Const.shop_CarId.get(i) + ",";
						}
					}
					System.out.println("打印===>>>>" + shopCarIds);
					delect_shop(shopCarIds);
					// Dismisses at once; the server's reply comes back later as message 1.
					dismiss();
				}
			});

			quxiao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Toggles edit mode, using right_tv's text as the state. In edit mode the totals are hidden
	 * and the main button deletes instead of buying.
	 */
	public OnClickListener rigth = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (right_tv.getText().equals("编辑")) {

				right_tv.setText("完成");
				// This text only needs to differ from "立即购买" for goumai to take the delete branch.
				goumai_liji.setText("刪除");
				totalmoney.setVisibility(View.GONE);
				total_heji.setVisibility(View.GONE);
			} else {
				right_tv.setText("编辑");
				goumai_liji.setText("立即购买");
				totalmoney.setVisibility(View.VISIBLE);
				total_heji.setVisibility(View.VISIBLE);

			}
		}
	};

	public OnClickListener back = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * Raw body of the latest cart response, stored before its result is checked.
	 */
	private String shopcare_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshopingcare);
		selectview();
		// The handler's load paths and the failure callback each call HTTP.didloadlog.
		HTTP.showloadlog(MyshopingcareActivity.this, "获取数据中....");
		addData();

	}

	/**
	 * 初始化控件
	 */
	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		shopcare_listview = (ListView) findViewById(R.id.listView_shop_care);
		chose_shoping = (CheckBox) findViewById(R.id.imageView_xuanze_shoping);
		totalmoney = (TextView) findViewById(R.id.textView_total_money);
		goumai_liji = (Button) findViewById(R.id.button_lijigou_mai);
		right_tv = (TextView) findViewById(R.id.right_tv);
		total_heji = (TextView) findViewById(R.id.textView_heji);

		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("我的购物车");

		rl_back.setOnClickListener(back);
		chose_shoping.setOnClickListener(chose);// 全选点击事件
		goumai_liji.setOnClickListener(goumai);// 购买点击事件
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("编辑");
		right_tv.setOnClickListener(rigth);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myshopingcare, menu);
		return true;
	}

	/**
	 * setChecked does not fire the click listener, so the select-all box can be updated without
	 * resetting every item.
	 */
	public void checkAll(boolean checked) {
		chose_shoping.setChecked(checked);
	}

	/**
	 * 更新所选商品的数量和总计额
	 */
	public void updateAmount() {
		// Summed as decimals, so prices with cents give exact totals (19.9 x 3 = 59.7).
		BigDecimal amount = BigDecimal.ZERO;
		BigDecimal amount_two = BigDecimal.ZERO;

		// Every call rebuilds these static lists from scratch. All of them except shop_money hold
		// one entry per selected item, in shop-then-item order.
		Const.shop_ID = new ArrayList<String>();
		Const.goods_ID = new ArrayList<String>();
		Const.goods_num = new ArrayList<String>();
		Const.goods_skuid = new ArrayList<String>();
		Const.shop_CarId = new ArrayList<String>();
		Const.shop_money = new ArrayList<String>();
		Const.shop_msage = new ArrayList<String>();
		totalmoney.setText("￥0");
		for (int i = 0; i < beans2.size(); i++) {
			// One slot per shop. It stays "" when none of that shop's items is selected.
			Const.shop_money.add("");
			// 每个店铺的小计单独计算
			amount_two = BigDecimal.ZERO;
			for (int j = 0; j < beans2.get(i).getShop_care_bean().size(); j++) {
				// Item j's flag comes from shop i's item adapter, so its indices must line up with
				// the bean lists.
				if (mAdapter.getShop_caretwo_Adapter(i).getSelect().get(j)) {
					// An empty or non-numeric price or count throws NumberFormatException here.
					// Example: price "19.9" and count "3" add 59.7.
					amount = amount.add(new BigDecimal(beans2.get(i).getShop_care_bean().get(j).getGoodsPrice())
							.multiply(new BigDecimal(beans2.get(i).getShop_care_bean().get(j).getGoodsCount())));
					amount_two = amount_two.add(new BigDecimal(beans2.get(i).getShop_care_bean().get(j).getGoodsPrice())
							.multiply(new BigDecimal(beans2.get(i).getShop_care_bean().get(j).getGoodsCount())));
					Const.goods_ID.add(beans2.get(i).getShop_care_bean().get(j).getGoodsId());
					Const.goods_num.add(beans2.get(i).getShop_care_bean().get(j).getGoodsCount());
					Const.goods_skuid.add(beans2.get(i).getShop_care_bean().get(j).getSkuid());
					Const.shop_CarId.add(beans2.get(i).getShop_care_bean().get(j).getShopCarId());
					System.out.println("数据监测========>>>>>>>>>" + Const.shop_ID);
					System.out.println("数据监测========>>>>>>>>>" + Const.shop_ID.size() == "0");

					Const.shop_ID.add(beans2.get(i).getShopId());
					// Each selected item writes the running subtotal into the shop's slot, so the
					// slot ends with the sum of the selected items. For example, 10 and 5.5 leave
					// "15.5".
					if (beans2.get(i).getShop_care_bean().size() - 1 == j) {
						Const.shop_msage.add(" ");
						// doubleValue()+"" gives text such as "20.0" for 20 and "15.5" for 15.5.
						Const.shop_money.set(i, amount_two.doubleValue() + "");
						amount_two = BigDecimal.ZERO;
					} else {
						Const.shop_msage.add(" ");
						Const.shop_money.set(i, amount_two.doubleValue() + "");
					}
				}
			}
		}
		System.out.println("打印=====价格>>>>>>" + Const.shop_money.toString());
		System.out.println("打印=====店铺ID>>>>>>" + Const.shop_ID.toString());
		// A zero sum keeps "￥0". Any other sum is shown as a plain number without the ￥ sign, e.g.
		// "59.7".
		if (amount.signum() != 0)
			totalmoney.setText(amount.doubleValue() + "");

	}

	/**
	 * Fetches the whole cart for the stored user id. Success is delivered as message 2, failure
	 * only calls HTTP.didloadlog.
	 */
	private void addData() {
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		Log.i("userId", Util.getStrmessage(Const.USER_ID, MyshopingcareActivity.this));
		HTTP.post(Const.wode_shopingcare, params, new AsyncHttpResponseHandler() {
			// 定义成功时回调的onSuccess()
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				try {
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);

					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 2;
					handler.sendMessage(msg);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// 定义失败时回调的onFailure()
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.didloadlog();
			}
		});

	}

	/**
	 * Posts the comma-joined cart ids. The reply is delivered as message 1, failure only calls
	 * HTTP.didloadlog.
	 */
	private void delect_shop(String shopCarId) {
		RequestParams params = new RequestParams();
		params.put("shopCarId", shopCarId);
		HTTP.post(Const.delect_shopcare, params, new AsyncHttpResponseHandler() {
			// 定义成功时回调的onSuccess()
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				try {
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);

					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			// 定义失败时回调的onFailure()
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.didloadlog();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result_two = msg.obj.toString();
				if (result_two != null) {
					System.out.println("打印======>>>>>>>>>" + result_two);
					try {
						JSONObject jsonObject = new JSONObject(result_two);
						if (jsonObject.getString("result").equals("success")) {
							// On a successful delete the cart is fetched again, and message 2 then
							// rebuilds the adapter and the totals.
							addData();
						} else {
							// Shows the server's "message" text. A missing key throws
							// JSONException, which is caught below.
							Toast.makeText(MyshopingcareActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG)
									.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case 2:
				beans2 = new ArrayList<wode_gouwu_bean>();
				String resultstr = msg.obj.toString();
				shopcare_data = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(resultstr);
					if (jsonObject.getString("result").equals("success")) {

						// The loading dialog is dismissed as soon as "success" is seen, before
						// parsing starts.
						HTTP.didloadlog();
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						if (jsonArray != null) {

							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject_one = jsonArray.getJSONObject(j);
								wode_gouwu_bean newsInfo_one = new wode_gouwu_bean();
								newsInfo_one.setGoods(newsInfoLeftObject_one.isNull("goods") ? "" : newsInfoLeftObject_one
										.getString("goods"));
								newsInfo_one.setShopId(newsInfoLeftObject_one.isNull("shopId") ? "" : newsInfoLeftObject_one
										.getString("shopId"));
								newsInfo_one.setShopName(newsInfoLeftObject_one.isNull("shopName") ? ""
										: newsInfoLeftObject_one.getString("shopName"));
								beans2.add(newsInfo_one);
								// Each shop's "goods" value is parsed again as its own array of
								// items.
								JSONArray jsonArray_Two = new JSONArray(newsInfoLeftObject_one.getString("goods"));
								if (jsonArray != null) {
									beans_two = new ArrayList<shop_care_bean>();
									for (int i = 0; i < jsonArray_Two.length(); i++) {
										JSONObject newsInfoLeftObject = jsonArray_Two.getJSONObject(i);

										shop_care_bean newsInfo1 = new shop_care_bean();

										newsInfo1.setGoodsCount(newsInfoLeftObject.isNull("goodsCount") ? ""
												: newsInfoLeftObject.getString("goodsCount"));
										newsInfo1.setGoodsDescr(newsInfoLeftObject.isNull("goodsDescr") ? ""
												: newsInfoLeftObject.getString("goodsDescr"));
										newsInfo1.setGoodsId(newsInfoLeftObject.isNull("goodsId") ? "" : newsInfoLeftObject
												.getString("goodsId"));
										newsInfo1.setGoodsName(newsInfoLeftObject.isNull("goodsName") ? "" : newsInfoLeftObject
												.getString("goodsName"));
										newsInfo1.setGoodsPhoto(newsInfoLeftObject.isNull("goodsPhoto") ? ""
												: newsInfoLeftObject.getString("goodsPhoto"));
										newsInfo1.setGoodsPrice(newsInfoLeftObject.isNull("goodsPrice") ? ""
												: newsInfoLeftObject.getString("goodsPrice"));
										newsInfo1.setGoodsType(newsInfoLeftObject.isNull("goodsType") ? "" : newsInfoLeftObject
												.getString("goodsType"));
										newsInfo1.setShopCarId(newsInfoLeftObject.isNull("shopCarId") ? "" : newsInfoLeftObject
												.getString("shopCarId"));
										newsInfo1.setSkuid(newsInfoLeftObject.isNull("skuid") ? "" : newsInfoLeftObject
												.getString("skuid"));
										// Quantity starts at 1 for every item, while updateAmount
										// multiplies by goodsCount.
										newsInfo1.setQuantity(1);
										beans_two.add(newsInfo1);
									}
									newsInfo_one.setShop_care_bean(beans_two);

								}

							}
							// Replacing the adapter on each load resets all selection flags, and so the totals.
							mAdapter = new Shop_care_Adapter(MyshopingcareActivity.this, beans2);
							shopcare_listview.setAdapter(mAdapter);
							// Rebuilds the Const lists and the total to match the newly loaded
							// beans.
							updateAmount();
						}
					} else {
						// On a non-success result only the dialog is dismissed, and the previous
						// list stays.
						HTTP.didloadlog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors also dismiss the dialog, so it does not stay on screen.
					HTTP.didloadlog();
				}
				break;
			default:
				break;
			}
		}
	};
}
