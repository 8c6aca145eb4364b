/*
 * Shows one order's details and lets the user act on it. onCreate reads the order id and display
 * fields from the launch Intent, binds the views in selectview, then addData posts the id to the
 * detail endpoint. The reply reaches handler as message 1, which stores the server's order status
 * in PD, sets which buttons show and what they say, and fills the goods grid. The three button
 * listeners branch on PD. They either start a request (cancel, confirm receipt, cancel
 * after-sales, delete), whose reply comes back as message 2, or open the dialer, payment,
 * after-sales or review screens. A successful message-2 reply posts EventBus events and closes the
 * screen.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.Shangping_Adapter;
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
 * 订单详情
 * */
public class DingdanxiangqingActivity extends Activity {

	/**
	 * Order id from the Intent extra "order_ID". It is sent as orderId in every request and passed
	 * on to the payment, after-sales and review screens.
	 */
	private String T_ID;
	
	//接订单的数据
	private String name;
	private String phone;
	private String adress;
	private String shopname;
	/**
	 * Points from the Intent, shown with a leading minus sign, so "20" is displayed as "-20".
	 */
	private String jifen;
	private String fumoney;
	private String peisong;
	private String bianhao;
	private String begtime;
	/**
	 * Intent extra "Fu_time". Statuses 20, 30, 40, 60 and 70 show it as the payment time; the
	 * server response does not supply it.
	 */
	private String endtime;
	private String shangping;
	//订单商品的id
	private ArrayList<String> good_id;
	
	//商品的数据
	private String Goods_data;
	
	//订单的状态->
	private String Statusorder;
	
	//商品的数据
	private List<shangping_bean> beans_shop;
	
	/**
	 * Rebuilt from scratch on each successful detail load and set on the grid below.
	 */
	private Shangping_Adapter shop_mAdapter;
	private NoScrollGridView shopxiangqing_listview;
	
	//规定订单状态 待付款10  	待发货20  	待收货30 	待评价40 	已关闭50  	已取消-10
	//售后列表60  	已关闭70
	//标记字符串
	private String PD;
	//拨打服务商电话
	private String call_phone;
	
	/**
	 * Title bar views. Their text depends on the Intent's "Status" extra, not on the status the
	 * server returns.
	 */
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView title_tv;
	
	//订单控件
	//收货人信息
	private TextView dai_name;
	private TextView dai_phone;
	private TextView dingdan_adress;
	//优惠信息
	private TextView dingdan_jifen;
	private TextView dingdan_money;
	//物流
	private TextView dingdan_yun;
	//商品信息
	private TextView shop_name;
	//订单信息
	private TextView dingdan_biannum;
	private TextView dingdan_chuan;
	private TextView dingdan_chuantime;
	/**
	 * Payment-time label and value. Status 10 hides them, and statuses 50 and -10 leave them as
	 * the layout defines.
	 */
	private TextView dingdan_fu;
	private TextView dingdan_futime;
	
	//操作按钮行
	private LinearLayout linout_bottom;
	/**
	 * but_one and but_two sit inside linout_bottom. but_there stands on its own and is used only
	 * for statuses 50, -10 and 70.
	 */
	private Button but_one;
	private Button but_two;
	private Button but_there;
	
	/**
	 * Attached to rl_back in selectview; it just closes the screen.
	 */
	public View.OnClickListener back=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Receives message 1 with the detail response body and message 2 with the body of any of the
	 * four action requests. In both, msg.obj is the UTF-8 decoded string.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					//接数据
					beans_shop = new ArrayList<shangping_bean>();
					String resultstr = msg.obj.toString();
					System.out.println("打印=====数据>>>>>>"+resultstr);
					if (resultstr != null) {
						JSONObject jsonObject = new JSONObject(resultstr);
						// Any "result" other than "success" shows the server's "message" instead.
						// A missing key throws and ends in the catch below.
						if (jsonObject.getString("result").equals("success")) {
							// didloadlog is called on every outcome of the detail response:
							// success, a server message, a null body or an exception.
							HTTP.didloadlog();
							JSONObject jsonObject_two=new JSONObject(jsonObject.getString("info"));
							// PD is set before the status branches, and the button listeners and
							// the message-2 handler later read it to decide what a click or a
							// result means.
							PD=jsonObject_two.getString("orderStatus");
							// Status 10 (awaiting payment) hides the payment time and offers
							// cancel and pay.
							if (jsonObject_two.getString("orderStatus").equals("10")) {
								dingdan_fu.setVisibility(View.GONE);
								dingdan_futime.setVisibility(View.GONE);
								linout_bottom.setVisibility(View.VISIBLE);
								but_one.setText("取消订单");
								but_two.setText("去付款");
							}else if (jsonObject_two.getString("orderStatus").equals("20")) {
								dingdan_fu.setVisibility(View.VISIBLE);
								dingdan_futime.setVisibility(View.VISIBLE);
								dingdan_futime.setText(endtime);
								linout_bottom.setVisibility(View.VISIBLE);
								but_one.setText("联系卖家");
								but_two.setText("确认收货");
							}else if (jsonObject_two.getString("orderStatus").equals("30")) {
								dingdan_fu.setVisibility(View.VISIBLE);
								dingdan_futime.setVisibility(View.VISIBLE);
								dingdan_futime.setText(endtime);
								linout_bottom.setVisibility(View.VISIBLE);
								but_one.setText("联系卖家");
								but_two.setText("确认收货");
							}else if (jsonObject_two.getString("orderStatus").equals("40")) {
								dingdan_fu.setVisibility(View.VISIBLE);
								dingdan_futime.setVisibility(View.VISIBLE);
								dingdan_futime.setText(endtime);
								linout_bottom.setVisibility(View.VISIBLE);
								but_one.setText("申请售后");
								but_two.setText("去评价");
							}else if (jsonObject_two.getString("orderStatus").equals("50")) {
								but_there.setVisibility(View.VISIBLE);
								but_there.setText("删除订单");
							}else if (jsonObject_two.getString("orderStatus").equals("-10")) {
								but_there.setVisibility(View.VISIBLE);
								but_there.setText("删除订单");
							}else if (jsonObject_two.getString("orderStatus").equals("60")) {
								dingdan_fu.setVisibility(View.VISIBLE);
								dingdan_futime.setVisibility(View.VISIBLE);
								dingdan_futime.setText(endtime);
								linout_bottom.setVisibility(View.VISIBLE);
								but_one.setText("联系卖家");
								but_two.setText("取消售后");
							}else if (jsonObject_two.getString("orderStatus").equals("70")) {
								dingdan_fu.setVisibility(View.VISIBLE);
								dingdan_futime.setVisibility(View.VISIBLE);
								dingdan_futime.setText(endtime);
								but_there.setVisibility(View.VISIBLE);
								but_there.setText("联系卖家");
							}
							//积分
							dingdan_jifen.setText("-"+jifen);
							// The server's total is prefixed with the yuan sign, so "58.00" is
							// shown as "￥58.00".
							dingdan_money.setText("￥"+jsonObject_two.getString("totalPrice"));
							
							//账单详情数据
							dingdan_biannum.setText(jsonObject_two.getString("orderNum"));
							dingdan_chuantime.setText(jsonObject_two.getString("createTime"));
							
							
							//拿到商品
							Goods_data=jsonObject_two.getString("goods");
							// The same text is parsed again as an array. The JSONArray constructor
							// either returns an object or throws, so the null check always passes.
							JSONArray jsonArray = new JSONArray(jsonObject_two.getString("goods"));
							if (jsonArray != null) {
								// Replaces the list created at the top of this case, and starts
								// good_id afresh, so each load shows only this response's goods.
								beans_shop = new ArrayList<shangping_bean>();
								good_id=new ArrayList<String>();
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject newsInfoLeftObject = jsonArray
											.getJSONObject(j);
									shangping_bean newsInfo1 = new shangping_bean();
									// isNull is true for a missing key or a JSON null, and either
									// one becomes "".
									newsInfo1.setOrderGoodsId(newsInfoLeftObject.isNull("orderGoodsId") ? "": newsInfoLeftObject.getString("orderGoodsId"));
									newsInfo1.setGoodsId(newsInfoLeftObject.isNull("goodsId") ? "": newsInfoLeftObject.getString("goodsId"));
									newsInfo1.setGoodsName(newsInfoLeftObject.isNull("goodsName") ? "": newsInfoLeftObject.getString("goodsName"));
									newsInfo1.setGoodsDescr(newsInfoLeftObject.isNull("goodsDescr") ? "": newsInfoLeftObject.getString("goodsDescr"));
									newsInfo1.setGoodsPrice(newsInfoLeftObject.isNull("goodsPrice") ? "": newsInfoLeftObject.getString("goodsPrice"));
									newsInfo1.setGoodsCount(newsInfoLeftObject.isNull("goodsCount") ? "": newsInfoLeftObject.getString("goodsCount"));
									newsInfo1.setGoodsPhoto(newsInfoLeftObject.isNull("goodsPhoto") ? "": newsInfoLeftObject.getString("goodsPhoto"));
									newsInfo1.setGoodsType(newsInfoLeftObject.isNull("goodsType") ? "": newsInfoLeftObject.getString("goodsType"));
									//商品id
									good_id.add(newsInfoLeftObject.getString("orderGoodsId"));
									beans_shop.add(newsInfo1);
								}
								shop_mAdapter = new Shangping_Adapter(getApplicationContext(), beans_shop);
								shopxiangqing_listview.setAdapter(shop_mAdapter);
							}
						}else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					}else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					HTTP.didloadlog();
					Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
				}
				break;
				//订单操作的结果
			case 2:
				// Shared by cancel, confirm receipt, cancel after-sales and delete. Which events
				// are posted depends only on PD, not on which request produced the reply.
				String result_two = msg.obj.toString();
				if (result_two != null) {
					System.out.println("打印======>>>>>>>>>"+result_two);
					try {
						JSONObject jsonObject = new JSONObject(result_two);
						if (jsonObject.getString("result").equals("success")) {
							// PD still holds the status from the detail load that decided which
							// button was shown.
							if (PD.equals("10")) {
								EventBus.getDefault().post(new Loging_Event(13));
							}
							// Statuses 20 and 30 post 14, 15 and 13, 60 posts 13 and 15. Every other
							// known status posts only 13.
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
							// The screen closes only on a "success" result. Any other result
							// leaves it open and shows the server's message.
							finish();
						} else {
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			default:
				break;
			}
		};
	};
	
	/**
	 * selectview must run before addData, because the detail reply writes into the views it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdanxiangqing);
		T_ID=getIntent().getStringExtra("order_ID");
		selectview();
		addData();
	}

	/**
	 * Reads all display extras, binds the views, sets the title, fills the recipient and delivery
	 * fields and attaches the button listeners. The buttons' labels and meanings come later from
	 * the detail response.
	 */
	private void selectview() {
		name=getIntent().getStringExtra("Dai_name");
		phone=getIntent().getStringExtra("Dai_phone");
		adress=getIntent().getStringExtra("Adress");
		shopname=getIntent().getStringExtra("Shop_name");
		jifen=getIntent().getStringExtra("Ji_fen");
		fumoney=getIntent().getStringExtra("Shi_money");
		peisong=getIntent().getStringExtra("Pei_shi");
		bianhao=getIntent().getStringExtra("Bian_hao");
		begtime=getIntent().getStringExtra("Chuan_time");
		endtime=getIntent().getStringExtra("Fu_time");
		shangping=getIntent().getStringExtra("Shop_xinxi");
		Statusorder=getIntent().getStringExtra("Status");
		call_phone=getIntent().getStringExtra("order_phone");
		
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		
		
		
		//订单的控件地址
		//收货人信息
		dai_name=(TextView)findViewById(R.id.textView_user_dainame);
		dai_phone=(TextView)findViewById(R.id.textView_user_numer);
		dingdan_adress=(TextView)findViewById(R.id.textView_shouhuo_adress);
		//优惠信息
		dingdan_jifen=(TextView)findViewById(R.id.textView_code_jifen);
		dingdan_money=(TextView)findViewById(R.id.textView_fukuan_money);
		//物流
		dingdan_yun=(TextView)findViewById(R.id.textView_yunhuo_fangshi);
		//商品信息
		shop_name=(TextView)findViewById(R.id.textView_shangpin_name);
		shopxiangqing_listview=(NoScrollGridView)findViewById(R.id.listView_dingdan_xiangqing);
		//账单信息
		dingdan_biannum=(TextView)findViewById(R.id.textView_dingdan_bianhao);
		dingdan_chuan=(TextView)findViewById(R.id.textView_chuangtime);
		dingdan_chuantime=(TextView)findViewById(R.id.textView_chuang_shijian);
		dingdan_fu=(TextView)findViewById(R.id.textView_fukuantime);
		dingdan_futime=(TextView)findViewById(R.id.textView_fukuan_shijian);
		
		//底部操作
		linout_bottom=(LinearLayout)findViewById(R.id.button_dingdan_xiangqing_dibu);
		but_one=(Button)findViewById(R.id.button_dingdan_xiangqing_one);
		but_two=(Button)findViewById(R.id.button_dingdan_xiangqing_two);
		but_there=(Button)findViewById(R.id.button_dingdan_xiangqing_there);
		
		rl_back.setVisibility(View.VISIBLE);
		// Intent status 60 or 70 selects the refund/after-sales title with an empty left title.
		// Any other status shows 订单详情 on the left.
		if (Statusorder.equals("60")) {
			left_title_tv.setText("");
			title_tv.setText("退款/售后详情");
		}else if (Statusorder.equals("70")) {
			left_title_tv.setText("");
			title_tv.setText("退款/售后详情");
		}else {
			left_title_tv.setText("订单详情");
		}
		rl_back.setOnClickListener(back);
		
		dai_name.setText(name);
		dai_phone.setText(phone);
		dingdan_adress.setText(adress);
		shop_name.setText(shopname);
		dingdan_yun.setText(peisong);
		
		//底部的操作行
		but_one.setOnClickListener(btnone);
		but_two.setOnClickListener(btntwo);
		but_there.setOnClickListener(btnthere);
	}

	/**
	 * Inflates the dingdanxiangqing menu resource; returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dingdanxiangqing, menu);
		return true;
	}

	/**
	 * Posts orderId to the detail endpoint, decodes the body as UTF-8 and passes it to handler as
	 * message 1. A failed request only calls didloadlog and shows nothing.
	 */
	private void addData() {
		RequestParams params = new RequestParams();
		params.put("orderId", T_ID);
		HTTP.post(Const.wode_shouhuoxiangqing, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultstr;
						try {
							resultstr = new String(
									responseBody, "UTF-8");
							Log.e("订单详情==>>>>", resultstr);
							// The body goes through the Message so that the view changes run in
							// handleMessage.
							Message msg = new Message();
							msg.obj = resultstr;
							msg.what = 1;
							handler.sendMessage(msg);

						} catch (UnsupportedEncodingException e) {
							// If decoding fails, no message is sent, so the screen stays as first
							// bound.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HTTP.didloadlog();
					}
				});
	}
	
	/**
	 * 取消订单
	 * */
	private void quxiao_dingdan(String ding_ID) {
		// The four action methods differ only in the endpoint constant, and each sends its reply
		// to handler as message 2.
		RequestParams params = new RequestParams();
		params.put("orderId", ding_ID);
		HTTP.post(Const.quxiao_dingdan, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultstr;
						try {
							resultstr = new String(
									responseBody, "UTF-8");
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed action request only calls didloadlog. There is no toast and the
						// screen stays open.
						HTTP.didloadlog();
					}
				});
	}
	
	/**
	 * 确认订单(确认收货)
	 * */
	private void queren_dingdan(String ding_ID) {
		// Confirm-receipt request, sent for statuses 20 and 30.
		RequestParams params = new RequestParams();
		params.put("orderId", ding_ID);
		HTTP.post(Const.queren_dingdan, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultstr;
						try {
							resultstr = new String(
									responseBody, "UTF-8");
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HTTP.didloadlog();
					}
				});
	}
	/**
	 * 取消售后
	 * */
	private void quxiao_shouhou(String ding_ID) {
		// Cancel-after-sales request, sent for status 60.
		RequestParams params = new RequestParams();
		params.put("orderId", ding_ID);
		HTTP.post(Const.quxiao_shouhou, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultstr;
						try {
							resultstr = new String(
									responseBody, "UTF-8");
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HTTP.didloadlog();
					}
				});
	}
	
	/**
	 * 删除订单
	 * */
	private void delect_dingdan(String ding_ID) {
		// Delete request, sent for statuses 50 and -10.
		RequestParams params = new RequestParams();
		params.put("orderId", ding_ID);
		HTTP.post(Const.wode_delect_dingdan, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultstr;
						try {
							resultstr = new String(
									responseBody, "UTF-8");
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HTTP.didloadlog();
					}
				});
	}
	
	
	/**
	 * 取消订单、联系商家、申请售后
	 * */
	public View.OnClickListener btnone=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// For status 10 this cancels the order. For 20, 30 and 60 it dials the seller, and for
			// 40 it opens the after-sales application. Any other status does nothing.
			if (PD.equals("10")) {
				//取消订单
				quxiao_dingdan(T_ID);
			}else if (PD.equals("20")) {
				//联系商家
				if (call_phone.equals("")) {
					Toast.makeText(DingdanxiangqingActivity.this, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
				}else {
					// ACTION_DIAL only opens the dialer with the number filled in, so "123"
					// becomes "tel:123" and no call is placed.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+call_phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}else if (PD.equals("30")) {
				//联系商家
				if (call_phone.equals("")) {
					Toast.makeText(DingdanxiangqingActivity.this, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+call_phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}else if (PD.equals("40")) {
				//申请售后
				Intent intent=new Intent(DingdanxiangqingActivity.this,ShengqingshouhouActivity.class);
				// The after-sales screen receives the order id, the delivery address and the
				// seller's phone.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//传递订单的id
				intent.putExtra("order_ID", T_ID);
				//带地址
				intent.putExtra("order_adress", adress);
				intent.putExtra("order_phone", call_phone);
				startActivity(intent);
			}else if (PD.equals("60")) {
				//联系商家
				if (call_phone.equals("")) {
					Toast.makeText(DingdanxiangqingActivity.this, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+call_phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	};
	
	public View.OnClickListener btntwo=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// For status 10 this opens payment. For 20 and 30 it confirms receipt, for 40 it opens
			// the review screen and for 60 it cancels after-sales. Any other status does nothing.
			if (PD.equals("10")) {
				//去支付
				Intent intent2=new Intent(DingdanxiangqingActivity.this,PayTwoActivity.class);
				//订单的支付
				intent2.putExtra("order_ID", T_ID);
				startActivity(intent2);
			}else if (PD.equals("20")) {
				//确认收货
				queren_dingdan(T_ID);
			}else if (PD.equals("30")) {
				//确认收货
				queren_dingdan(T_ID);
			}else if (PD.equals("40")) {
				//进入评价
				Intent intent=new Intent(DingdanxiangqingActivity.this,DingdanpingjiashaidanActivity.class);
				// The review screen gets the order id, the raw goods JSON and good_id as text.
				// ArrayList.toString renders ids 7 and 9 as "[7, 9]".
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//传递订单的id
				intent.putExtra("order_ID", T_ID);
				//传进去商品的数据
				intent.putExtra("order_Good", Goods_data);
				//订单商品的id
				intent.putExtra("Goods", good_id.toString());
				startActivity(intent);
			}else if (PD.equals("60")) {
				//取消售后
				quxiao_shouhou(T_ID);
			}
		}
	};
	//删除订单、联系商家
	public View.OnClickListener btnthere=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// For statuses 50 and -10 this deletes the order; for 70 it dials the seller. Any
			// other status does nothing.
			if (PD.equals("50")) {
				//删除订单
				delect_dingdan(T_ID);
			}else if (PD.equals("-10")) {
				//删除订单
				delect_dingdan(T_ID);
			}else if (PD.equals("70")) {
				//联系商家
				if (call_phone.equals("")) {
					// An empty phone extra shows this toast instead of opening the dialer.
					Toast.makeText(DingdanxiangqingActivity.this, "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+call_phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	};
}
