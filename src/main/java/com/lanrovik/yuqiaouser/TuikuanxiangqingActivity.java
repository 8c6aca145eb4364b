/*
 * Shows one refund or after-sales order and lets the user act on it. onCreate reads the order id
 * and seller phone from the launching Intent, binds the views, then posts a detail request.
 * addData, delect_dingdan and quxiao_shouhou each post the raw UTF-8 reply to handler: what=1 for
 * the detail reply and what=2 for either action reply. The detail reply fills the text fields and
 * the goods and image grids, and stores orderStatus in PD, which the button listeners and the
 * what=2 branch use to decide what to do. PD stays null until a successful detail reply has been
 * parsed.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.Shangping_Adapter;
import com.lanrovik.yuqiaouser.adapter.linliall_image_Adapter;
import com.lanrovik.yuqiaouser.bean.linli_all_image;
import com.lanrovik.yuqiaouser.bean.shangping_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuikuanxiangqingActivity extends Activity {

	private RelativeLayout rl_back;
	private TextView left_title_tv, title_tv;
	private TextView xiangqing_bianhao;
	private TextView xiangqing_zhuangtai;
	private TextView xiangqing_hejimoney;
	private TextView xiangqing_numer;
	private TextView xiangqing_chuangtime;
	private TextView xiangqing_fukuantime;
	private TextView xiangqing_faqitime;
	private TextView xiangqing_tuihuo;
	private TextView xiangqing_beizhu; // 备注
	private TextView xiangqing_shengqingtime;
	private TextView xiangqing_tuikuantime;
	private TextView xiangqing_tuikuanmoney;
	private RelativeLayout relout_DorF; // 已完成时显示
	private NoScrollGridView tuikuai_listview;
	private NoScrollGridView listview_xiangqing;
	private Button delect_xiangqing; // 联系商家或删除订单按钮
	private Button xiangqing_btnone, xiangqing_btntwo;// 待处理时显示的按钮

	/**
	 * Order id from the "tuikuan_ID" extra, sent as "orderId" by all three requests.
	 */
	private String T_ID;
	/**
	 * orderStatus string from the last parsed detail reply; "60", "70" and "80" are the values the
	 * handler and listeners act on.
	 */
	private String PD; // 判断当前状态
	private Shangping_Adapter shop_mAdapter;
	private List<shangping_bean> beans_shop;
	private linliall_image_Adapter mAdapter;
	private List<linli_all_image> beans;
	/**
	 * Seller phone from the "tuikuan_phone" extra; an empty string makes the contact buttons show
	 * a toast instead of dialing.
	 */
	private String T_phone; // 传递的电话号码
	/**
	 * Made visible for status "70" and "80" only.
	 */
	private RelativeLayout relout_tongyi; // 处理中或已完成时显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuanxiangqing);
		// The extras are read before addData, which sends T_ID, so the detail request always
		// carries this id.
		T_ID = getIntent().getStringExtra("tuikuan_ID");
		T_phone=getIntent().getStringExtra("tuikuan_phone");
		// Views and listeners must be bound first, because the reply handler writes straight into
		// these fields.
		selectview();
		addData();

	}

	private void selectview() {
		this.rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		this.left_title_tv = (TextView) this.findViewById(R.id.left_title_tv);
		this.title_tv = (TextView) this.findViewById(R.id.title_tv);
		xiangqing_bianhao = (TextView) findViewById(R.id.textView_tuishou_xiangqing_bianhao);

		xiangqing_zhuangtai = (TextView) findViewById(R.id.textView_tuishou_xiangqing_zhuangtai);
		xiangqing_hejimoney = (TextView) findViewById(R.id.textView_tuishou_xiangqing_hejimoney);
		xiangqing_numer = (TextView) findViewById(R.id.textView_tuishou_xiangqing_numershop);
		xiangqing_chuangtime = (TextView) findViewById(R.id.textView_tuishou_xiangqing_chuanjiantime);
		xiangqing_fukuantime = (TextView) findViewById(R.id.textView_tuishou_xiangqing_fukuantime);
		xiangqing_faqitime = (TextView) findViewById(R.id.textView_tuishou_xiangqing_shenqingtime);
		xiangqing_tuihuo = (TextView) findViewById(R.id.textView_tuishou_xiangqing_tuihuoyuanying);
		xiangqing_beizhu = (TextView) findViewById(R.id.textView_tuishou_xiangqing_beizhu);
		xiangqing_shengqingtime = (TextView) findViewById(R.id.textView_tuishou_xiangqing_maishentime);
		xiangqing_tuikuantime = (TextView) findViewById(R.id.textView_tuishou_xiangqing_tuikuantime);
		xiangqing_tuikuanmoney = (TextView) findViewById(R.id.textView_tuishou_xiangqing_tuikuanmoney);
		relout_DorF = (RelativeLayout) findViewById(R.id.relativeLayout_yingcheng_dorf);
		tuikuai_listview = (NoScrollGridView) findViewById(R.id.listView_tuishou_xiangqing_listview);
		listview_xiangqing = (NoScrollGridView) findViewById(R.id.listview_linli_xiangxiimage);

		delect_xiangqing = (Button) findViewById(R.id.button_tuikaun_xiangqing_delect);
		xiangqing_btnone = (Button) findViewById(R.id.button_tuishou_xiangqing_one);
		xiangqing_btntwo = (Button) findViewById(R.id.button_tuishou_xiangqing_two);
		relout_tongyi=(RelativeLayout) findViewById(R.id.relativeLayout10);

		// Only the back area is shown on the left, with an empty label beside it.
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("");
		title_tv.setText("退款/售后详情");
		rl_back.setOnClickListener(back);
		delect_xiangqing.setOnClickListener(dele);
		xiangqing_btnone.setOnClickListener(btnone);
		xiangqing_btntwo.setOnClickListener(btntwo);

	}

	/**
	 * 返回
	 */
	public OnClickListener back = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 如果是退款中，那就是联系商家，如果是已完成，那就是删除订单
	 */
	public OnClickListener dele = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Status "70" makes this button dial the seller; status "80" makes it delete the
			// order. Any other status does nothing.
			if (PD.equals("70")) {
				if(T_phone.equals("")){
					Toast.makeText(getApplicationContext(), "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
				}else{
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call, e.g. "tel:" + "13800000000".
					Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + T_phone));
					// Starts the dialer in a new task, separate from this Activity's task.
					phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(phone);
				}
			} else if (PD.equals("80")) { // 删除订单

				delect_dingdan(T_ID);
			}
		}
	};
	/**
	 * 如果是待处理，那么这第一个按钮是联系商家
	 */
	public OnClickListener btnone = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same contact logic as the "70" branch of dele, used while the order is in status
			// "60".
			if(T_phone.equals("")){
				Toast.makeText(getApplicationContext(), "对不起，未找到当前商家联系方式", Toast.LENGTH_LONG).show();
			}else{
				Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + T_phone));
				phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phone);
			}

		}
	};
	/**
	 * 第二个按钮取消售后
	 */
	public OnClickListener btntwo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The reply comes back as what=2. Because PD is "60" when this button is visible, the
			// handler posts event 83 and closes the screen.
			quxiao_shouhou(T_ID);//取消售后的请求
		}
	};

	/**
	 * Bound to the looper of the thread that builds the Activity, so both message kinds are
	 * handled on the UI thread and may touch views.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what=1 is the detail reply; what=2 is the reply to delete or cancel. The two action
			// replies are told apart only by the current PD, not by which request sent them.
			switch (msg.what) {
			case 1:
				// Any exception, such as a missing key in getString or malformed JSON, is printed
				// and ends parsing. Views filled before the failing key keep their new values; the
				// rest keep their old ones.
				try {
					beans_shop = new ArrayList<shangping_bean>();
					String resultstr = msg.obj.toString();
					System.out.println("打印=====数据>>>>>>"+resultstr);
					if (resultstr != null) {
						JSONObject jsonObject = new JSONObject(resultstr);
						if (jsonObject.getString("result").equals("success")) {
							// HTTP.didloadlog is called on each handled outcome of the detail
							// request: success, server error, and in onFailure.
							HTTP.didloadlog();
							//info数据
							JSONObject jsonObject_two = new JSONObject(jsonObject.getString("info"));
							xiangqing_bianhao.setText(jsonObject_two.getString("orderNum"));//设置退款单的编号
							// PD is set before the status branches, so later button clicks use the
							// status from this reply.
							PD=jsonObject_two.getString("orderStatus");
							// Each status shows a different set of buttons. An unlisted status
							// leaves the text and buttons as the layout defines them.
							if (jsonObject_two.getString("orderStatus").equals("60")) {
								xiangqing_zhuangtai.setText("待处理");
								xiangqing_btnone.setVisibility(View.VISIBLE);
								xiangqing_btnone.setText("联系卖家");
								xiangqing_btntwo.setVisibility(View.VISIBLE);
								xiangqing_btntwo.setText("取消售后");
							} else if (jsonObject_two.getString("orderStatus").equals("70")) {
								relout_tongyi.setVisibility(View.VISIBLE);
								xiangqing_zhuangtai.setText("处理中");
								delect_xiangqing.setVisibility(View.VISIBLE);
								delect_xiangqing.setText("联系卖家");
								xiangqing_btnone.setVisibility(View.GONE);
								xiangqing_btntwo.setVisibility(View.GONE);
							}else if (jsonObject_two.getString("orderStatus").equals("80")) {
								relout_tongyi.setVisibility(View.VISIBLE);
								xiangqing_zhuangtai.setText("已完成");
								relout_DorF.setVisibility(View.VISIBLE);
								delect_xiangqing.setVisibility(View.VISIBLE);
								delect_xiangqing.setText("删除订单");
								xiangqing_btnone.setVisibility(View.GONE);
								xiangqing_btntwo.setVisibility(View.GONE);
							}
							
							xiangqing_hejimoney.setText(jsonObject_two.getString("totalPrice"));//合计金额
							//goods数据				
							xiangqing_numer.setText("共"+new JSONArray(jsonObject_two.getString("goods")).length()+"件商品");//共多少件商品
							xiangqing_chuangtime.setText(jsonObject_two.getString("createTime"));//创建时间
							xiangqing_fukuantime.setText(jsonObject_two.getString("payMoneyTime"));//付款时间
							xiangqing_faqitime.setText(jsonObject_two.getString("applyTime"));//发起时间
							xiangqing_tuihuo.setText(jsonObject_two.getString("reason"));// 退款原因
							// The remark is URL-decoded as UTF-8, so "+" becomes a space, e.g.
							// "a+b" shows "a b".
							xiangqing_beizhu.setText(URLDecoder.decode(jsonObject_two.getString("remark"),"UTF-8"));// 备注
							xiangqing_shengqingtime.setText(jsonObject_two.getString("agreeTime"));//同意时间
							xiangqing_tuikuantime.setText(jsonObject_two.getString("backMoneyTime"));//退款时间
							// The refund amount is wrapped in text, e.g. backPrice "12.5" shows
							// "已退还12.5元".
							xiangqing_tuikuanmoney.setText("已退还"+jsonObject_two.getString("backPrice")+"元");//退款金额
							
							//商品信息items_listview
							JSONArray jsonArray = new JSONArray(jsonObject_two.getString("goods"));
							if (jsonArray != null) {
								beans_shop = new ArrayList<shangping_bean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject newsInfoLeftObject = jsonArray.getJSONObject(i);
									shangping_bean newsInfo1 = new shangping_bean();
									// isNull is true for both a missing key and a JSON null.
									// Either case stores "", so the adapter never gets the text
									// "null" for these fields.
									newsInfo1.setOrderGoodsId(newsInfoLeftObject.isNull("orderGoodsId") ? "": newsInfoLeftObject.getString("orderGoodsId"));
									newsInfo1.setGoodsId(newsInfoLeftObject.isNull("goodsId") ? "" : newsInfoLeftObject.getString("goodsId"));
									newsInfo1.setGoodsName(newsInfoLeftObject.isNull("goodsName") ? "" : newsInfoLeftObject.getString("goodsName"));
									newsInfo1.setGoodsDescr(newsInfoLeftObject.isNull("goodsDescr") ? "" : newsInfoLeftObject.getString("goodsDescr"));
									newsInfo1.setGoodsPrice(newsInfoLeftObject.isNull("goodsPrice") ? "" : newsInfoLeftObject.getString("goodsPrice"));
									newsInfo1.setGoodsCount(newsInfoLeftObject.isNull("goodsCount") ? "" : newsInfoLeftObject.getString("goodsCount"));
									newsInfo1.setGoodsPhoto(newsInfoLeftObject.isNull("goodsPhoto") ? "" : newsInfoLeftObject.getString("goodsPhoto"));
									newsInfo1.setGoodsType(newsInfoLeftObject.isNull("goodsType") ? ""
											: newsInfoLeftObject.getString("goodsType"));
									beans_shop.add(newsInfo1);
								}
								// A new adapter is built on every reply rather than updating the
								// old one.
								shop_mAdapter = new Shangping_Adapter(TuikuanxiangqingActivity.this, beans_shop);
								tuikuai_listview.setAdapter(shop_mAdapter);
							}
							//图片信息
							JSONArray jsonArray_two= new JSONArray(jsonObject_two.getString("images"));
							if (jsonArray_two != null) {
								beans = new ArrayList<linli_all_image>();
								beans_shop = new ArrayList<shangping_bean>();
								for (int i = 0; i < jsonArray_two.length(); i++) {
									linli_all_image newsInfo1 = new linli_all_image();
									newsInfo1.setImageString(jsonArray_two.getString(i));
									System.out.println("打印====图片路径>>>>>"+jsonArray_two.getString(i));
									beans.add(newsInfo1);
								}
								mAdapter = new linliall_image_Adapter(TuikuanxiangqingActivity.this, beans);
								listview_xiangqing.setAdapter(mAdapter);
							}
															
						} else {
							HTTP.didloadlog();
							// A non-success reply shows the server's "message" text; if that key
							// is absent, getString throws and the catch above handles it.
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:  //判断点击了哪里
				String result_two=msg.obj.toString();
				if (result_two!=null) {
					System.out.println("打印======>>>>>>>>>"+result_two);
					try {
						JSONObject jsonObject_che =new JSONObject(result_two);
						// A non-success action reply does nothing visible and the screen stays
						// open.
						if (jsonObject_che.getString("result").equals("success")) {
							// The event number depends on PD. For example, PD "80" after a delete
							// reply posts event 85 and closes the screen. The statuses are
							// distinct, so at most one branch runs.
							if (PD.equals("60")) { //取消售后
								EventBus.getDefault().post(new Loging_Event(83));
								finish();
							}
							if (PD.equals("70")) {
								EventBus.getDefault().post(new Loging_Event(84));
								finish();
							}
							if (PD.equals("80")) { //删除订单
								EventBus.getDefault().post(new Loging_Event(85));
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 请求网络数据
	 */
	private void addData() {
		RequestParams params = new RequestParams();
		params.put("orderId", T_ID);
		HTTP.post(Const.wode_shouhuoxiangqing, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// Only an UnsupportedEncodingException is caught here. Since UTF-8 is always
					// supported, the message is always sent.
					String result = new String(arg2, "UTF-8");
					Log.e("result", result);
					Message msg = new Message();
					msg.obj = result;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On failure no message is sent, so the views keep their layout defaults and PD
				// stays unset.
				HTTP.didloadlog();
			}
		});
	}
	/**
	 * 删除已完成的订单
	 * @param ding_ID
	 */
	private void delect_dingdan(String ding_ID){
		RequestParams params = new RequestParams();
		params.put("orderId", ding_ID);
		HTTP.post(Const.wode_delect_dingdan, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// Same decode-and-forward path as addData, differing only in what=2.
					String result = new String(arg2, "UTF-8");
					Log.e("result", result);
					Message msg = new Message();
					msg.obj = result;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.didloadlog();
			}
		});
	}
	
	/**
	 * Posts the order id to the cancel endpoint. It shares what=2 with delect_dingdan, so handler
	 * relies on PD to choose the event.
	 */
	private void quxiao_shouhou(String ding_ID){
		RequestParams params = new RequestParams();
		params.put("orderId", ding_ID);
		HTTP.post(Const.quxiao_shouhou, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String result = new String(arg2, "UTF-8");
					Log.e("result", result);
					Message msg = new Message();
					msg.obj = result;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// As in the other requests, a failed call only calls HTTP.didloadlog and keeps the
				// screen open.
				HTTP.didloadlog();
			}
		});
	}

	/**
	 * Inflates the menu resource tuikuanxiangqing; no item handling appears here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tuikuanxiangqing, menu);
		return true;
	}

}
