/*
 * Binds a list of orders to rows that show the order number, total price, a status label and two
 * buttons whose captions and effects depend on the order's status code. Each row also parses the
 * order's goods JSON into a nested grid and a summed item count. Button taps open other screens
 * (payment, details, after-sale, review), dial the shop, or send one of four POST requests
 * carrying orderId, with the status saved in PD just before each request. Each request's success
 * callback hands the response string to the handler as message 1, which toasts the server message
 * and, on "success", posts EventBus events chosen by PD.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.DingdanpingjiashaidanActivity;
import com.lanrovik.yuqiaouser.DingdanxiangqingActivity;
import com.lanrovik.yuqiaouser.PayTwoActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.ShengqingshouhouActivity;
import com.lanrovik.yuqiaouser.bean.dingdan_bean;
import com.lanrovik.yuqiaouser.bean.shangping_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the order list and context, all fields are scratch values that getView and the click
 * handlers overwrite, so they describe only the most recently bound row or tapped order.
 */
@SuppressLint("UseValueOf")
public class Dingdan_Adapter extends BaseAdapter {
	/**
	 * Used to inflate rows, build intents, start activities and show toasts; starts from here
	 * mostly add FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-Activity
	 * context.
	 */
	private Context content;
	/**
	 * Backing data indexed by adapter position; the constructor stores the caller's list itself,
	 * so a caller that changes it must call notifyDataSetChanged for the rows to follow.
	 */
	public List<dingdan_bean> lists;
	/**
	 * Rebuilt for every bound row and handed to that row's grid adapter, so the field only refers
	 * to the last row bound.
	 */
	private List<shangping_bean> beans_shop;// 商品
	/**
	 * Status code of the order whose request was sent last; the handler reads it when a response
	 * arrives to choose which events to post, so it must be set before calling a request method.
	 */
	private String PD;
	private Shangping_Adapter shop_mAdapter;
	/**
	 * Order-goods ids collected when the review button is tapped; replaced on each tap.
	 */
	private ArrayList<String> good_id;
	

	public Dingdan_Adapter(Context content, List<dingdan_bean> lists) {
		this.content = content;
		this.lists = lists;

	}

	

	/**
	 * One row per order; an empty list shows no rows.
	 */
	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {

		return lists.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Reuses convertView when the list offers one, otherwise inflates dingdan_item and caches its
	 * child views in a ViewHolder tag. It then refreshes texts, the goods grid and every listener;
	 * listeners are replaced on each call because a recycled view would otherwise act on the
	 * position of the row it was last bound to.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(content, R.layout.dingdan_item, null);
			holder = new ViewHolder();
			holder.item_biaohao = (TextView) convertView.findViewById(R.id.textView_dingdan_bianhao);
			holder.item_zhuangtai = (TextView) convertView.findViewById(R.id.textView_dingdan_zhuangtai);
			holder.item_shopmoney = (TextView) convertView.findViewById(R.id.textView_shop_money);
			holder.item_shopnumer = (TextView) convertView.findViewById(R.id.textView_shop_numer);
			holder.item_fukuan = (Button) convertView.findViewById(R.id.button_fukuan);
			holder.item_quxiao = (Button) convertView.findViewById(R.id.button_quxiao_dingdan);
			holder.shang_listview = (NoScrollGridView) convertView.findViewById(R.id.lisetview_shangping);
			holder.relot_buttom = (RelativeLayout) convertView.findViewById(R.id.relout_buttom);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The price is the raw server string with a yen prefix, e.g. "99.00" shows as "￥99.00".
		holder.item_biaohao.setText(lists.get(position).getOrderNum());
		holder.item_shopmoney.setText("￥" + lists.get(position).getTotalPrice());

		// 订单状态
		if (lists.get(position).getOrderStatus().equals("10")) {
			// orderStatus must be non-null, since equals is called on it. Codes 20 and 30 render
			// the same. For 50, -10 and 70 the second button is hidden. A code outside the eight
			// listed sets nothing, so a recycled row keeps the previous order's labels.
			holder.item_zhuangtai.setText("待付款");
			holder.item_fukuan.setText("去付款");
			holder.item_quxiao.setText("取消订单");
			holder.item_quxiao.setVisibility(View.VISIBLE);
		} else if (lists.get(position).getOrderStatus().equals("20")) {
			holder.item_zhuangtai.setText("待收货");
			holder.item_fukuan.setText("确认收货");
			holder.item_quxiao.setText("联系卖家");
			holder.item_quxiao.setVisibility(View.VISIBLE);
		} else if (lists.get(position).getOrderStatus().equals("30")) {
			holder.item_zhuangtai.setText("待收货");
			holder.item_fukuan.setText("确认收货");
			holder.item_quxiao.setText("联系卖家");
			holder.item_quxiao.setVisibility(View.VISIBLE);
		} else if (lists.get(position).getOrderStatus().equals("40")) {
			holder.item_zhuangtai.setText("待评价");
			holder.item_fukuan.setText("去评价");
			holder.item_quxiao.setText("申请售后");
			holder.item_quxiao.setVisibility(View.VISIBLE);
		} else if (lists.get(position).getOrderStatus().equals("50")) {
			holder.item_zhuangtai.setText("已评价");
			holder.item_fukuan.setText("删除订单");
			// Hidden rather than relabelled, so its click handler, which has no branch for 50, -10
			// or 70, cannot be reached for these rows.
			holder.item_quxiao.setVisibility(View.GONE);
		} else if (lists.get(position).getOrderStatus().equals("-10")) {
			holder.item_zhuangtai.setText("已取消");
			holder.item_fukuan.setText("删除订单");
			holder.item_quxiao.setVisibility(View.GONE);
		} else if (lists.get(position).getOrderStatus().equals("60")) {
			holder.item_zhuangtai.setText("待处理");
			holder.item_fukuan.setText("取消售后");
			holder.item_quxiao.setText("联系卖家");
			holder.item_quxiao.setVisibility(View.VISIBLE);
		} else if (lists.get(position).getOrderStatus().equals("70")) {
			holder.item_zhuangtai.setText("处理中");
			holder.item_fukuan.setText("联系卖家");
			holder.item_quxiao.setVisibility(View.GONE);

		}

		// The goods field is a JSON array string; each element becomes a shangping_bean, with null
		// or missing fields stored as empty strings.
		try {
			JSONArray jsonArray = new JSONArray(lists.get(position).getGoods());
			// Running totals over the array: item count, and price times count.
			Integer numer=0;
			Double total_money=0.0;
			if (jsonArray != null) {
				beans_shop = new ArrayList<shangping_bean>();
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
					
					shangping_bean newsInfo1 = new shangping_bean();

					
					newsInfo1.setOrderGoodsId(newsInfoLeftObject.isNull("orderGoodsId") ? ""
							: newsInfoLeftObject.getString("orderGoodsId"));
					newsInfo1.setGoodsId(newsInfoLeftObject.isNull("goodsId") ? "" : newsInfoLeftObject
							.getString("goodsId"));
					newsInfo1.setGoodsName(newsInfoLeftObject.isNull("goodsName") ? "" : newsInfoLeftObject
							.getString("goodsName"));
					newsInfo1.setGoodsDescr(newsInfoLeftObject.isNull("goodsDescr") ? "" : newsInfoLeftObject
							.getString("goodsDescr"));
					newsInfo1.setGoodsPrice(newsInfoLeftObject.isNull("goodsPrice") ? "" : newsInfoLeftObject
							.getString("goodsPrice"));
					newsInfo1.setGoodsCount(newsInfoLeftObject.isNull("goodsCount") ? "" : newsInfoLeftObject
							.getString("goodsCount"));
					newsInfo1.setGoodsPhoto(newsInfoLeftObject.isNull("goodsPhoto") ? "" : newsInfoLeftObject
							.getString("goodsPhoto"));
					newsInfo1.setGoodsType(newsInfoLeftObject.isNull("goodsType") ? "" : newsInfoLeftObject
							.getString("goodsType"));
					// a missing, null or non-numeric count adds 0, as the after-sale rows count it
					numer=numer+newsInfoLeftObject.optInt("goodsCount");
       
					// Adds price times count per entry, e.g. price "12.5" with count 2 adds 25.0.
					// A missing goodsPrice key makes getString throw JSONException, which ends the
					// loop before the count and grid are set for this row.
					total_money=total_money+Double.parseDouble(newsInfoLeftObject.getString("goodsPrice"))*newsInfoLeftObject.optDouble("goodsCount", 0);
					
				

					beans_shop.add(newsInfo1);
					

				}
				// Shows the summed count, e.g. entries with counts 2 and 3 show "5".
				holder.item_shopnumer.setText(numer+"");
				// A fresh grid adapter per bind, so the grid shows only this row's goods.
				shop_mAdapter = new Shangping_Adapter(content, beans_shop);
				holder.shang_listview.setAdapter(shop_mAdapter);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Tapping any goods cell opens the same order-detail screen as tapping the row; only the
		// order at position is used, not the index of the tapped cell.
		holder.shang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg, int potion, long arg3) {
				// Each order field goes as its own extra; Shop_xinxi carries the raw goods JSON
				// string.
				Intent intent = new Intent(content, DingdanxiangqingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("order_ID", lists.get(position).getId());
				intent.putExtra("Dai_name", lists.get(position).getUserName());
				intent.putExtra("Dai_phone", lists.get(position).getPhoneNum());
				intent.putExtra("Adress", lists.get(position).getAddress());
				intent.putExtra("Shop_name", lists.get(position).getShopName());
				intent.putExtra("Ji_fen", lists.get(position).getScorePrice());
				intent.putExtra("Shi_money", lists.get(position).getSalePrice());
				intent.putExtra("Pei_shi", lists.get(position).getSendType());
				intent.putExtra("Bian_hao", lists.get(position).getOrderNum());
				intent.putExtra("Chuan_time", lists.get(position).getCreateTime());
				intent.putExtra("Fu_time", lists.get(position).getPayMoneyTime());
				intent.putExtra("Shop_xinxi", lists.get(position).getGoods());
				intent.putExtra("Status", lists.get(position).getOrderStatus());
				intent.putExtra("order_phone", lists.get(position).getShopPhoneNum());

				content.startActivity(intent);

			}
		});
		
		// Row taps outside the grid open the same detail screen with identical extras.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(content, DingdanxiangqingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("order_ID", lists.get(position).getId());
				intent.putExtra("Dai_name", lists.get(position).getUserName());
				intent.putExtra("Dai_phone", lists.get(position).getPhoneNum());
				intent.putExtra("Adress", lists.get(position).getAddress());
				intent.putExtra("Shop_name", lists.get(position).getShopName());
				intent.putExtra("Ji_fen", lists.get(position).getScorePrice());
				intent.putExtra("Shi_money", lists.get(position).getSalePrice());
				intent.putExtra("Pei_shi", lists.get(position).getSendType());
				intent.putExtra("Bian_hao", lists.get(position).getOrderNum());
				intent.putExtra("Chuan_time", lists.get(position).getCreateTime());
				intent.putExtra("Fu_time", lists.get(position).getPayMoneyTime());
				intent.putExtra("Shop_xinxi", lists.get(position).getGoods());
				intent.putExtra("Status", lists.get(position).getOrderStatus());
				intent.putExtra("order_phone", lists.get(position).getShopPhoneNum());

				content.startActivity(intent);
			}
		});
		
		
//         去取消订单
		holder.item_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Second button: status 10 cancels through a request, 20, 30 and 60 dial the shop,
				// and 40 opens the after-sale screen.
				if (lists.get(position).getOrderStatus().equals("10")) {
					// Saved before the request so the handler can post the events that match
					// status 10.
					PD = lists.get(position).getOrderStatus();

					quxiao_dingdan(lists.get(position).getId());
				} else if (lists.get(position).getOrderStatus().equals("20")) {
					if (lists.get(position).getShopPhoneNum().equals("")) {
						// An empty phone number gets a toast
						// instead of opening the dialer.
						Toast.makeText(content, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
					} else {
						// ACTION_DIAL only fills the dialer with the number and the user places
						// the call, so no call permission is needed.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
								+ lists.get(position).getShopPhoneNum()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						content.startActivity(intent);
					}

				} else if (lists.get(position).getOrderStatus().equals("30")) {
					if (lists.get(position).getShopPhoneNum().equals("")) {
						Toast.makeText(content, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
								+ lists.get(position).getShopPhoneNum()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						content.startActivity(intent);
					}

				}

				else if (lists.get(position).getOrderStatus().equals("40")) {
					// Passes order id, address and shop phone to the after-sale request screen.
					Intent intent = new Intent(content, ShengqingshouhouActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("order_ID", lists.get(position).getId());
					intent.putExtra("order_adress", lists.get(position).getAddress());
					intent.putExtra("order_phone", lists.get(position).getShopPhoneNum());
					content.startActivity(intent);

				}

				else if (lists.get(position).getOrderStatus().equals("60")) {
					if (lists.get(position).getShopPhoneNum().equals("")) {
						Toast.makeText(content, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
								+ lists.get(position).getShopPhoneNum()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						content.startActivity(intent);
					}

				}

			}
		});
		
		// 去付款，确认收货，去评价，去删除
		holder.item_fukuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First button: 10 opens payment, 20 and 30 confirm receipt, 40 opens review, 50
				// and -10 delete, 60 cancels the after-sale, and 70 dials the shop.
				if (lists.get(position).getOrderStatus().equals("10")) {
					Intent intent2 = new Intent(content, PayTwoActivity.class);
					intent2.putExtra("order_ID", lists.get(position).getId());

					content.startActivity(intent2);
				} else if (lists.get(position).getOrderStatus().equals("20")) {
					PD = lists.get(position).getOrderStatus();

					queren_dingdan(lists.get(position).getId());
				} else if (lists.get(position).getOrderStatus().equals("30")) {
					PD = lists.get(position).getOrderStatus();

					queren_dingdan(lists.get(position).getId());
				}

				else if (lists.get(position).getOrderStatus().equals("40")) {

					
					try {
						// Reparses the goods JSON to collect each entry's orderGoodsId; an entry
						// without that key throws JSONException, and then the review screen is not
						// opened.
						JSONArray jsonArray = new JSONArray(lists.get(position).getGoods());
						if (jsonArray != null) {
							
							good_id = new ArrayList<String>();
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);

								good_id.add(newsInfoLeftObject.getString("orderGoodsId"));

							}
									
							
							
							
							Intent intent = new Intent(content, DingdanpingjiashaidanActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("order_ID", lists.get(position).getId());
							intent.putExtra("order_Good", lists.get(position).getGoods());
							// Sent as ArrayList.toString text, e.g. ids 11 and 12 become "[11,
							// 12]", alongside the raw goods JSON.
							intent.putExtra("Goods", good_id.toString());
							content.startActivity(intent);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else if (lists.get(position).getOrderStatus().equals("50")) {
					// Reviewed (50) and cancelled (-10) orders are deleted through the same
					// request.
					PD = lists.get(position).getOrderStatus();

					delect_dingdan(lists.get(position).getId());
				}

				else if (lists.get(position).getOrderStatus().equals("-10")) {
					PD = lists.get(position).getOrderStatus();

					delect_dingdan(lists.get(position).getId());
				}

				else if (lists.get(position).getOrderStatus().equals("60")) {

					// Cancels the after-sale; on success the handler posts the events for status
					// 60.
					PD = lists.get(position).getOrderStatus();

					quxiao_shouhou(lists.get(position).getId());
				}

				else if (lists.get(position).getOrderStatus().equals("70")) {
					// Status 70 dials from this button because the second button is hidden for it.
					if (lists.get(position).getShopPhoneNum().equals("")) {
						Toast.makeText(content, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
								+ lists.get(position).getShopPhoneNum()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						content.startActivity(intent);
					}

				}

			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views in the convertView tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {

		private TextView item_biaohao;
		private TextView item_zhuangtai;
		private Button item_fukuan;
		private Button item_quxiao;
		private TextView item_shopnumer;
		private TextView item_shopmoney;
		private NoScrollGridView shang_listview;
		private RelativeLayout relot_buttom;

	}

	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * creates the adapter. Every request callback delivers its response here as message 1, the
	 * only case handled.
	 */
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

						// Expects a JSON object with result and message keys; a missing key or a
						// malformed body throws JSONException, which is only logged, so no toast
						// or event follows.
						JSONObject jsonObject = new JSONObject(result_two);

						// Any result other than "success" only toasts the server message and posts
						// no event.
						if (jsonObject.getString("result").equals("success")) {

							Toast.makeText(content, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

							// Confirming receipt (20, 30) posts 14, 15 and 13 (全部); cancelling an
							// after-sale (60) posts 13 and 15 (back to 待评价). Every other action posts 13.
							if (PD.equals("10")) {
								EventBus.getDefault().post(new Loging_Event(13));

							}
							if (PD.equals("20")) {
								EventBus.getDefault().post(new Loging_Event(14));
								EventBus.getDefault().post(new Loging_Event(15));
								EventBus.getDefault().post(new Loging_Event(13));

							}
							if (PD.equals("30")) {
								EventBus.getDefault().post(new Loging_Event(14));
								EventBus.getDefault().post(new Loging_Event(15));
								EventBus.getDefault().post(new Loging_Event(13));

							}
							if (PD.equals("40")) {
								EventBus.getDefault().post(new Loging_Event(13));

							}
							if (PD.equals("50")) {
								EventBus.getDefault().post(new Loging_Event(13));

							}
							if (PD.equals("-10")) {
								EventBus.getDefault().post(new Loging_Event(13));

							}
							if (PD.equals("60")) {
								EventBus.getDefault().post(new Loging_Event(13));
								EventBus.getDefault().post(new Loging_Event(15));

							}
							if (PD.equals("70")) {
								EventBus.getDefault().post(new Loging_Event(13));

							}

						} else {
							Toast.makeText(content, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			}

		}
	};

	/**
	 * Cancels the order's after-sale request. Like the other three request methods, it posts
	 * orderId, decodes the body as UTF-8 and forwards it to the handler. On failure it calls
	 * HTTP.didloadlog and sends no message, so no toast or event appears.
	 */
	private void quxiao_shouhou(String ding_ID) {
		RequestParams params = new RequestParams();// 这是用于进行HTTP请求的参数传递的类
		params.put("orderId", ding_ID);
		HTTP.post(Const.quxiao_shouhou, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// UTF-8 is a charset every Java platform must support, so this catch only
					// logs.
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					// sendMessage queues the string for handleMessage instead of parsing it inside
					// the callback.
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.didloadlog();

			}

		});
	}

	/**
	 * Cancels an unpaid order; called only for status 10.
	 */
	private void quxiao_dingdan(String ding_ID) {
		RequestParams params = new RequestParams();// 这是用于进行HTTP请求的参数传递的类
		params.put("orderId", ding_ID);
		HTTP.post(Const.quxiao_dingdan, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.didloadlog();

			}

		});
	}

	/**
	 * Deletes an order; called for statuses 50 and -10.
	 */
	private void delect_dingdan(String ding_ID) {
		RequestParams params = new RequestParams();// 这是用于进行HTTP请求的参数传递的类
		params.put("orderId", ding_ID);
		HTTP.post(Const.wode_delect_dingdan, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.didloadlog();

			}

		});
	}

	/**
	 * Confirms receipt; called for statuses 20 and 30, after which the handler posts three events.
	 */
	private void queren_dingdan(String ding_ID) {
		RequestParams params = new RequestParams();// 这是用于进行HTTP请求的参数传递的类
		params.put("orderId", ding_ID);
		HTTP.post(Const.queren_dingdan, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.didloadlog();

			}

		});
	}

}
