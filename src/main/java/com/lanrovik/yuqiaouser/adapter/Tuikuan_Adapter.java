/*
 * Binds after-sale orders to list rows that show the order number, a status label, the total
 * price, an item count and a nested grid of goods parsed from each order's goods JSON text. The
 * status codes "60", "70" and "80" pick the labels and decide what the two buttons do: cancel the
 * after-sale request, dial the shop, or delete the order. Cancel and delete post the order id to
 * the server, and their success callbacks pass the response text to the handler. The handler shows
 * the server's message and posts an event. The orderStatus field is set just before each request
 * so the handler can tell which event to post.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.TuikuanxiangqingActivity;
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

@SuppressLint("UseValueOf") public class Tuikuan_Adapter extends BaseAdapter {
	/**
	 * Read by index on every bind and again inside the click listeners at click time, so a
	 * listener acts on whatever order sits at its captured position when it is clicked.
	 */
	public List<dingdan_bean> lists;
	private Context content;
	/**
	 * Scratch state that each bind replaces with the goods of the row being bound; it is not kept
	 * per row.
	 */
	private List<shangping_bean> beans_shop;
	private Shangping_Adapter shop_mAdapter;
	private ArrayList<String> good_id;
	/**
	 * Status of the order whose cancel or delete request was sent most recently; the handler reads
	 * it when the response arrives.
	 */
	private String orderStatus;

	public Tuikuan_Adapter(Context content, List<dingdan_bean> lists) {
		this.content = content;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(content,
					R.layout.tuikuan_item, null);
			holder = new ViewHolder();

			holder.item_biaohao = (TextView) convertView
					.findViewById(R.id.textView_tuikuan_bianhao_shouhuo);
			holder.item_zhuangtai = (TextView) convertView
					.findViewById(R.id.textView_tuikuan_zhuangtai_shouhuo);
			holder.item_shopmoney = (TextView) convertView
					.findViewById(R.id.textView_tuikuanshop_money_shouhuo);
			holder.item_shopnumer = (TextView) convertView
					.findViewById(R.id.textView_tuikuanshop_numer_shouhuo);
			holder.shang_listview = (NoScrollGridView) convertView
					.findViewById(R.id.lisetview_shangping_tuikuan_shouhuo);
			holder.btn_one=(Button) convertView
					.findViewById(R.id.button_tuikuan_shouhuo);
			holder.btn_two=(Button) convertView
					.findViewById(R.id.button_quxiao_tuikuan_shuohuo);
		 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		System.out.println("打印=====.>>>>>"
				+ lists.get(position).getOrderNum());
		holder.item_biaohao.setText(String.valueOf(lists
				.get(position).getOrderNum()));
		// Any status other than these three sets nothing here, so the row keeps the labels and
		// button visibility of the order it last showed.
		if (lists.get(position).getOrderStatus().equals("60")) {
			holder.item_zhuangtai.setText("待处理");
			holder.btn_one.setText("取消售后");
			holder.btn_two.setText("联系卖家");
			// a recycled row may have hidden this button
			holder.btn_two.setVisibility(View.VISIBLE);
		}
		// For "70", the first button becomes the dial action and the second is hidden.
		if (lists.get(position).getOrderStatus().equals("70")) {
			holder.item_zhuangtai.setText("处理中");
			holder.btn_one.setText("联系卖家");
			holder.btn_two.setVisibility(View.GONE);
		}
		// For "80", the first button deletes the order and the second is hidden.
		if (lists.get(position).getOrderStatus().equals("80")) {
			holder.item_zhuangtai.setText("已完成");
			holder.btn_one.setText("删除订单");
			holder.btn_two.setVisibility(View.GONE);
		} 
		
		holder.item_shopmoney.setText("￥"
				+ lists.get(position).getTotalPrice());

		try {
			System.out
					.println("打印=====.>>>>>" + lists.get(position).getGoods());
			// The goods text must be a JSON array; if parsing fails, the count and grid are left
			// as the recycled row last showed them.
			JSONArray jsonArray = new JSONArray(lists.get(position).getGoods());
			if (jsonArray != null) {
				beans_shop = new ArrayList<shangping_bean>();
				Integer numer = 0;
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);

					shangping_bean newsInfo1 = new shangping_bean();
					// isNull is also true for a missing key, so an absent field and a JSON null
					// both become "".
					newsInfo1
							.setOrderGoodsId(newsInfoLeftObject.isNull("orderGoodsId") ? ""
									: newsInfoLeftObject
											.getString("orderGoodsId"));
					newsInfo1
							.setGoodsId(newsInfoLeftObject.isNull("goodsId") ? ""
									: newsInfoLeftObject.getString("goodsId"));
					newsInfo1
							.setGoodsName(newsInfoLeftObject
									.isNull("goodsName") ? ""
									: newsInfoLeftObject.getString("goodsName"));
					newsInfo1
							.setGoodsDescr(newsInfoLeftObject
									.isNull("goodsDescr") ? ""
									: newsInfoLeftObject
											.getString("goodsDescr"));
					newsInfo1
							.setGoodsPrice(newsInfoLeftObject
									.isNull("goodsPrice") ? ""
									: newsInfoLeftObject
											.getString("goodsPrice"));
					newsInfo1
							.setGoodsCount(newsInfoLeftObject
									.isNull("goodsCount") ? ""
									: newsInfoLeftObject
											.getString("goodsCount"));
					newsInfo1.setGoodsPhoto(newsInfoLeftObject
							.isNull("goodsPhoto") ? ""
							: newsInfoLeftObject.getString("goodsPhoto"));
					newsInfo1
							.setGoodsType(newsInfoLeftObject
									.isNull("goodsType") ? ""
									: newsInfoLeftObject.getString("goodsType"));

					// The total sums goodsCount; a missing, null or non-numeric count adds 0. For
					// example, counts "2" and "3" show 5.
					numer = numer
							+ newsInfoLeftObject.optInt("goodsCount");
					beans_shop.add(newsInfo1);
				}
				holder.item_shopnumer.setText(numer + "");
				// A new child adapter is built on each bind so the grid always matches this row's
				// goods.
				shop_mAdapter = new Shangping_Adapter(content, beans_shop);
				holder.shang_listview.setAdapter(shop_mAdapter);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A row click opens the after-sale detail screen with the order id and the shop phone
		// number.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(content, TuikuanxiangqingActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.putExtra("tuikuan_ID", lists.get(position).getId());
				intent1.putExtra("tuikuan_phone", lists.get(position).getShopPhoneNum());
				content.startActivity(intent1);
				
			}
		});
		// A tap on any goods cell opens the same detail screen for the whole order, because it
		// uses the outer position, not position_x.
		holder.shang_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position_x, long id) {

						Intent intent1 = new Intent(content, TuikuanxiangqingActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("tuikuan_ID", lists.get(position).getId());
						intent1.putExtra("tuikuan_phone", lists.get(position).getShopPhoneNum());
						content.startActivity(intent1);

					}
				});
		// The action is chosen from the order's status at click time, not at bind time.
		holder.btn_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (lists.get(position).getOrderStatus().equals("60")) {
					orderStatus =  lists.get(position).getOrderStatus();
					quxiao_shouhou(  lists.get(position).getId());
				} else 
					if (lists.get(position).getOrderStatus().equals("70")) { 
						// An empty phone number shows a toast instead of opening the dialer;
						// ACTION_DIAL only fills in the number and does not place the call.
						if (lists.get(position).getShopPhoneNum().equals("")) {
							Toast.makeText(content, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
						} else {
						 
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + 
								lists.get(position).getShopPhoneNum()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						content.startActivity(intent);
						}
					}
					// This is a separate if rather than an else-if, but the status strings are
					// exclusive, so at most one branch runs per click.
					if (lists.get(position).getOrderStatus().equals("80")) {
						orderStatus = lists.get(position).getOrderStatus();
						delect_dingdan(lists.get(position).getId());
					}
					
				
			}
		});
		// Only "60" gives the second button an action; for "70" and "80" it is hidden.
		holder.btn_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (lists.get(position).getOrderStatus().equals("60")) { 
						if (lists.get(position).getShopPhoneNum().equals("")) {
							Toast.makeText(content, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
						} else {
						 
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + 
								lists.get(position).getShopPhoneNum()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						content.startActivity(intent);
						}
					}
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView item_biaohao;
		private TextView item_zhuangtai;

		private TextView item_shopmoney;
		private TextView item_shopnumer;
		private NoScrollGridView shang_listview;
		Button btn_one,btn_two;

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result_two = msg.obj.toString();
				if (result_two != null) {
					System.out.println("打印======>>>>>>>>>" + result_two);
					// shows the server's message; on success posts an event for the action taken
					try {
						JSONObject jsonObject = new JSONObject(result_two);
						// Success means "result" equals "success". A missing "result" or "message"
						// key throws a JSONException, which is caught and printed, so no toast is
						// shown.
						if (jsonObject.getString("result")
								.equals("success")) {
							Toast.makeText(content, jsonObject.getString("message"),
									Toast.LENGTH_LONG).show();
							// Event 83 follows a cancel and event 85 follows a delete; a status of
							// "70" never sends a request, so it posts nothing.
							if (orderStatus.equals("60")) {
								EventBus.getDefault().post(new Loging_Event(83));
							}
							if (orderStatus.equals("80")) {
								EventBus.getDefault().post(new Loging_Event(85));
							}
						} else {
							Toast.makeText(content, jsonObject.getString("message"),
									Toast.LENGTH_LONG).show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					
				}
				break;
			}

		};
	};

 
	/**
	 * Posts orderId to the cancel endpoint, decodes the body as UTF-8 and forwards it to the
	 * handler. A failure only calls HTTP.didloadlog.
	 */
	private void quxiao_shouhou(String ding_ID) {
		RequestParams params = new RequestParams();
	 
		params.put("orderId", ding_ID);
		HTTP.post(Const.quxiao_shouhou, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String resultstr = null;
						try {
							resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg = new Message();
							msg.obj = resultstr;
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						HTTP.didloadlog();
					}
				});

	}

 
	/**
	 * Same flow as quxiao_shouhou, but posts to the order-delete endpoint.
	 */
	private void delect_dingdan(String ding_ID) {
		RequestParams params = new RequestParams();
		 
		params.put("orderId", ding_ID);
		HTTP.post(Const.wode_delect_dingdan, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String resultstr = null;
						try {
							resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg = new Message();
							msg.obj = resultstr;
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						HTTP.didloadlog();
					}
				});

	}
}
