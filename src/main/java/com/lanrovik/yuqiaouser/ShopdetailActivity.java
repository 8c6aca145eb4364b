/*
 * Shows one shop's detail page: on creation it reads the shop id from the launching intent, binds
 * the views, wires click and search handlers, then posts a detail request. The JSON reply fills
 * the header, a carousel of recommended-goods photos and a grid of hot goods. It also copies a set
 * of shop fields into activity fields so later taps can forward them to other screens. Those
 * navigation handlers stay blocked with a toast until the detail bean has arrived. The title-bar
 * icon toggles the shop's collected state through add and delete requests that share the same
 * parameters.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.ShopdetailAdapter;
import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.ShopDetailBean;
import com.lanrovik.yuqiaouser.bean.ShopDetailResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.ImageCycleView;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShopdetailActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rl_back;// 返回键
	private EditText et_search_shop;// 搜索输入框
	private ImageView iv_shop_name;// 店铺头像		
	private ImageView iv_v_name;// 店铺状态标识
	private TextView tv_shop_name; // 店铺名称
	private TextView tv_shop_type;// 保证金状态
	private TextView tv_shop_address;// 店铺地址
	private LinearLayout ll_address; // 地址布局
	private TextView tv_allcount_tv;// 全部几件商品
	private TextView tv_newcount_tv;// 新品商品
	private ImageCycleView mAdView; // 轮播图
	private NoScrollGridView gv_home_gv;//店铺热卖商品
	private LinearLayout ll_shopptype;
	private LinearLayout ll_shopdetail;
	private RelativeLayout rl_title_bar_right_img_rl;
	private ImageView right_images;

	private LinearLayout ll_all_ll;
	
	private LinearLayout ll_new_ll;
	
	/**
	 * Picks whether a tap on the title-bar icon adds or deletes the collection. Set true when the
	 * detail reply has isCollection "1" or an add succeeds, and false only when a delete succeeds.
	 */
	private boolean iscollection = false;// 是否收藏
	
	
	/**
	 * Photo URLs of the recommended goods, appended in getdata and handed to the carousel; init
	 * creates it as an ArrayList, which is what makes the cast in getdata succeed.
	 */
	private List<String> beans;
	/**
	 * Carousel callbacks: clicks are ignored, and a null or empty URL shows the empty_photo
	 * drawable instead of loading.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() { // 轮播图的监听

		@Override
		public void onImageClick(int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			if (imageURL != null
					&& (!TextUtils.isEmpty(imageURL))) {
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			} else {
				imageView.setImageResource(R.drawable.empty_photo);
			}
		}

	};
	/**
	 * Read from the "shopId" intent extra in init and sent as "id" in the detail, add and delete
	 * requests.
	 */
	private String shopId;	
	
	/**
	 * Raw JSON text of the detail reply, kept so it can be forwarded unparsed to the next screens.
	 */
	private String result;
	private String typename;
	private String typepic;
	private String sharecount;
	private String tel;
	private String goods;//评价信息
	private String date;//时间
	private String address;// 店铺地址
	private String content;// 介绍
	/**
	 * Stays null until a detail reply with result "success" and non-null info arrives, so the
	 * search and onClick handlers use it as a "data loaded" check.
	 */
	private ShopDetailBean shopDetailBean;//店铺详情
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		init();
		setlistener();
		getdata();
	}


	/**
	 * Shows a loading dialog, posts the shop id and the stored user id, and dismisses the dialog
	 * in both callbacks. Only a "success" reply with non-null info changes any view or field.
	 */
	private void getdata() {
		HTTP.showdialog(ShopdetailActivity.this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("id", shopId);
		
		params.put("userId", Util.getStrmessage(Const.USER_ID, ShopdetailActivity.this));
		HTTP.post(Const.near_shopdetail, params, new AsyncHttpResponseHandler() {		
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					HTTP.diddialog();
					// The response bytes are decoded as UTF-8; a decoding or parsing exception is
					// only printed, leaving the page unfilled.
					result = new String(arg2, "UTF-8");			
					try {
						Log.i("bean.info", result);
						if (result != null) {
							ShopDetailResultBean bean = GsonUtils.json2Bean(result, ShopDetailResultBean.class);
							if ("success".equals(bean.result)) {
								if (bean.info != null) {
									shopDetailBean = bean.info;
									// Only "1" switches to the collected icon; any other value
									// leaves the icon from the layout and iscollection false.
									if ("1".equals(shopDetailBean.isCollection)) {											
										iscollection = true;
										right_images.setImageResource(R.drawable.shoucang2);
									} 	
									// Any value other than "1", including "0" or a missing field,
									// shows the "deposit not paid" text.
									if ("1".equals(shopDetailBean.isPayMoney)) {
										tv_shop_type.setText("已缴纳保证金");
									} else if ("0".equals(shopDetailBean.isPayMoney)) {
										tv_shop_type.setText("该店铺尚未缴纳保证金");
									}else{
										tv_shop_type.setText("该店铺尚未缴纳保证金");
									}
									// "1" hides the status badge and "2" shows it; any other value
									// leaves the layout's visibility unchanged.
									if ("1".equals(shopDetailBean.shopStatus)) {
										iv_v_name.setVisibility(View.GONE);
									} else if ("2".equals(shopDetailBean.shopStatus)) {
										iv_v_name.setVisibility(View.VISIBLE);
									}
									// An empty address hides the address row. Otherwise the
									// address and distance are joined, e.g. address "A" and
									// distance "1.2" display as "A <1.2km".
									if("".equals(shopDetailBean.shopAddress)){
										
										ll_address.setVisibility(View.GONE);
										
									}else{
										ll_address.setVisibility(View.VISIBLE);
										tv_shop_address.setText(shopDetailBean.shopAddress + " <"+shopDetailBean.distance+"km");
									}
									tv_shop_name.setText(shopDetailBean.shopName);
									tv_allcount_tv.setText(shopDetailBean.allGoodsCount);
									tv_newcount_tv.setText(shopDetailBean.newestGoodsCount);
									ImageLoader.getInstance().displayImage(shopDetailBean.shopPhoto,iv_shop_name);
								
									// Appends one photo URL per recommended good. Each successful
									// load adds to the same list.
									for (int i = 0; i <  bean.info.recommendGoods.size() ; i++) {
										beans.add( bean.info.recommendGoods.get(i).goodsPhoto);
									
									}
									// With no recommended photos the carousel is hidden rather
									// than shown empty.
									if (beans.size() == 0) {
										
										mAdView.setVisibility(View.GONE);
									} else {
										
										mAdView.setVisibility(View.VISIBLE);
										mAdView.setImageResources((ArrayList<String>) beans, mAdCycleViewListener);
										
									}
									// The hot-goods grid gets a fresh adapter built from the
									// bean's hotGoods list.
									ShopdetailAdapter shopdetailAdapter = new ShopdetailAdapter(ShopdetailActivity.this, shopDetailBean.hotGoods);
									gv_home_gv.setAdapter(shopdetailAdapter);									
									// These copies feed the intent extras built in the search
									// handler and in onClick.
									typename = shopDetailBean.shopName;
									typepic =shopDetailBean.shopPhoto;
									sharecount =shopDetailBean.collectionCount;
									tel = shopDetailBean.shopPhoneNum;
									goods = shopDetailBean.goodComment;
									date = shopDetailBean.date;
									address = shopDetailBean.shopAddress;
									content = shopDetailBean.shopBussiness;
								
								}
							} 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	
			// A failed request only dismisses the dialog and toasts, so shopDetailBean stays null
			// and navigation stays blocked.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HTTP.diddialog();
				Toast.makeText(ShopdetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	

	/**
	 * Routes all six clickable views to onClick and handles the search key on the search box.
	 */
	private void setlistener() {
		rl_title_bar_right_img_rl.setOnClickListener(this);
		ll_shopptype.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		ll_shopdetail.setOnClickListener(this);
		ll_new_ll.setOnClickListener(this);
		ll_all_ll.setOnClickListener(this);
	
		et_search_shop.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search IME action is handled. The method returns true only when it
				// starts the search screen and false otherwise, so other editor actions fall
				// through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					// The keyboard is hidden before the input is checked, so it closes even when a
					// toast follows.
					InputMethodManager imm = (InputMethodManager) et_search_shop
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if ("".equals(et_search_shop.getText().toString())) {
						Toast.makeText(ShopdetailActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					} else {
						// Searching needs the loaded detail fields, so until the reply arrives the
						// user only gets a "loading" toast.
						if (shopDetailBean==null) {
							Toast.makeText(ShopdetailActivity.this, "数据正在加载中", Toast.LENGTH_SHORT).show();
							
						}else{
							Intent intent = new Intent();
							// The query is trimmed before it is sent; the shop fields and raw JSON
							// go with it.
							intent.putExtra("searchStr", et_search_shop.getText().toString().trim());	
							intent.putExtra("result", result);
							intent.putExtra("typename", typename);
							intent.putExtra("typepic", typepic);
							intent.putExtra("sharecount", sharecount);
							intent.putExtra("tel", tel);
							intent.putExtra("goods", goods);
							intent.putExtra("date", date);
							intent.putExtra("address", address);
							intent.putExtra("content", content);
							intent.putExtra("shopId",shopId);
							// Empty type ids and from "1" go to the search screen; the tap
							// handlers for all and new goods send from "2" instead.
							intent.putExtra("firstTypeId", "");
							intent.putExtra("secondTypeId", "");
							intent.putExtra("from", "1");
							intent.setClass(ShopdetailActivity.this,SelectShopActivity.class);
							startActivity(intent);
							return true;
						}
						
					}
					return false;
				}
				return false;
			}
		});
	
	}


	/**
	 * shopId is read here from the intent, before getdata sends it. beans is also created here,
	 * before any reply can append to it.
	 */
	private void init() {
		shopId = getIntent().getStringExtra("shopId");
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		et_search_shop = (EditText)findViewById(R.id.et_search_shop);
		iv_shop_name = (ImageView)findViewById(R.id.iv_shop_name);
		iv_v_name = (ImageView) findViewById(R.id.iv_v_name);
		tv_shop_name = (TextView)findViewById(R.id.tv_shop_name);
		tv_shop_type = (TextView)findViewById(R.id.tv_shop_type);
		tv_shop_address = (TextView)findViewById(R.id.tv_shop_address);
		ll_address = (LinearLayout)findViewById(R.id.ll_address);
		tv_allcount_tv = (TextView)findViewById(R.id.tv_allcount_tv);
		tv_newcount_tv = (TextView)findViewById(R.id.tv_newcount_tv);
		mAdView = (ImageCycleView) findViewById(R.id.shop_icv);
		gv_home_gv = (NoScrollGridView) findViewById(R.id.gv_home_gv);
		ll_shopptype = (LinearLayout)findViewById(R.id.ll_shopptype);
		ll_shopdetail = (LinearLayout)findViewById(R.id.ll_shopdetail);
		rl_title_bar_right_img_rl = (RelativeLayout)findViewById(R.id.rl_title_bar_right_img_rl);
		right_images = (ImageView)findViewById(R.id.right_images);
		ll_all_ll =(LinearLayout)findViewById(R.id.ll_all_ll);
		ll_new_ll =(LinearLayout)findViewById(R.id.ll_new_ll);
		beans = new ArrayList<String>(); 
	}

	@Override
	public void onClick(View arg0) {
		// Except for back and collect, every branch checks shopDetailBean first, because the
		// extras come from the loaded reply.
		switch (arg0.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.rl_title_bar_right_img_rl:// 收藏
			// Sends the request for the opposite of the current state. The icon and flag change
			// only after the server reports success.
			if (iscollection) {
				deleteCollection();
			}else{
				addCollection();
			}
			break;
		// Opens the type selection screen with "to" set to "1", plus the shop fields, the raw JSON
		// and the shop id.
		case R.id.ll_shopptype:
			if (shopDetailBean!=null) {			
			Intent intent = new Intent(ShopdetailActivity.this,TypeSelectActivity.class);
			intent.putExtra("to", "1");
			intent.putExtra("result", result);
			intent.putExtra("typename", typename);
			intent.putExtra("typepic", typepic);
			intent.putExtra("sharecount", sharecount);
			intent.putExtra("tel", tel);
			intent.putExtra("goods", goods);
			intent.putExtra("date", date);
			intent.putExtra("address", address);
			intent.putExtra("content", content);
			intent.putExtra("shopId",shopId);
			startActivity(intent);
			}else{
				Toast.makeText(this, "数据正在加载中，请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		// The introduction screen gets only the display fields, without the raw JSON or the shop
		// id.
		case R.id.ll_shopdetail:
			if (shopDetailBean!=null) {			
			Intent intent1 = new Intent(ShopdetailActivity.this,ShopIntroductionActivity.class);
			intent1.putExtra("typename", typename);
			intent1.putExtra("typepic", typepic);
			intent1.putExtra("sharecount", sharecount);
			intent1.putExtra("tel", tel);
			intent1.putExtra("goods", goods);
			intent1.putExtra("date", date);
			intent1.putExtra("address", address);
			intent1.putExtra("content", content);
			startActivity(intent1);
			}else{
				Toast.makeText(this, "数据正在加载中，请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		// Opens the goods list with from "2" and an empty secondTypeId.
		case  R.id.ll_all_ll:
			
			if (shopDetailBean!=null) {			
			Intent intent11 = new Intent(ShopdetailActivity.this,SelectShopActivity.class);
			intent11.putExtra("result", result);
			intent11.putExtra("typename", typename);
			intent11.putExtra("typepic", typepic);
			intent11.putExtra("sharecount", sharecount);
			intent11.putExtra("tel", tel);
			intent11.putExtra("goods", goods);
			intent11.putExtra("date", date);
			intent11.putExtra("address", address);
			intent11.putExtra("content", content);
			intent11.putExtra("shopId",shopId);
			intent11.putExtra("from", "2");
			intent11.putExtra("secondTypeId", "");
			startActivity(intent11);
			}else{
				Toast.makeText(this, "数据正在加载中，请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		// Same extras as the all-goods branch plus "newest", which separates the new-goods view
		// from the full list.
		case R.id.ll_new_ll:
			if (shopDetailBean!=null) {	
			Intent intent2 = new Intent(ShopdetailActivity.this,SelectShopActivity.class);
			intent2.putExtra("result", result);
			intent2.putExtra("typename", typename);
			intent2.putExtra("typepic", typepic);
			intent2.putExtra("sharecount", sharecount);
			intent2.putExtra("tel", tel);
			intent2.putExtra("goods", goods);
			intent2.putExtra("date", date);
			intent2.putExtra("address", address);
			intent2.putExtra("content", content);
			intent2.putExtra("shopId",shopId);
			intent2.putExtra("from", "2");
			intent2.putExtra("secondTypeId", "");
			intent2.putExtra("newest", "newest");
			startActivity(intent2);
			}else{
				Toast.makeText(this, "数据正在加载中，请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the shop id, type "2" and the user id to the delete endpoint. On "success" it shows
	 * the collect icon shoucang1 and clears iscollection. The server's message is toasted whether
	 * or not the request succeeded.
	 */
	private void deleteCollection() {
		HTTP.showdialog(this, "正在加载中");
		RequestParams params = new RequestParams();		
		params.put("id", shopId);
		params.put("type", "2");
		params.put("userId", Util.getStrmessage(Const.USER_ID, this));
		HTTP.post(Const.delete_collection, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					HTTP.diddialog();
					String content = new String(arg2, "UTF-8");
					try {
						Log.i("content2", content);
						// A non-null body is parsed; a null check failure toasts the generic
						// server error.
						if (content != null) {
							AddShopCarResultBean bean = GsonUtils.json2Bean(content, AddShopCarResultBean.class);
							if ("success".equals(bean.result)) {						
									Toast.makeText(ShopdetailActivity.this, bean.message, Toast.LENGTH_SHORT).show();
								right_images.setImageResource(R.drawable.shoucang1);
								iscollection = false;									
							} else{
								Toast.makeText(ShopdetailActivity.this, bean.message, Toast.LENGTH_SHORT).show();
							}
	
						} else {
							Toast.makeText(ShopdetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				HTTP.diddialog();
				Toast.makeText(ShopdetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Mirrors deleteCollection with the same three parameters sent to the add endpoint. On
	 * "success" it switches to shoucang2 and sets iscollection, so the next tap deletes.
	 */
	private void addCollection() {
		HTTP.showdialog(this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("id", shopId);
		params.put("type", "2");
		params.put("userId", Util.getStrmessage(Const.USER_ID, this));
		HTTP.post(Const.add_collection, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					HTTP.diddialog();
					String content = new String(arg2, "UTF-8");
					try {
						Log.i("content2", content);
						if (content != null) {
							AddShopCarResultBean bean = GsonUtils.json2Bean(content, AddShopCarResultBean.class);
							if ("success".equals(bean.result)) {						
								Toast.makeText(ShopdetailActivity.this, bean.message, Toast.LENGTH_SHORT).show();
								right_images.setImageResource(R.drawable.shoucang2);
								iscollection = true;									
							} else{
								Toast.makeText(ShopdetailActivity.this, bean.message, Toast.LENGTH_SHORT).show();
							}
	
						} else {
							Toast.makeText(ShopdetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				HTTP.diddialog();
				Toast.makeText(ShopdetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	


	@Override
	public void onResume() {
		super.onResume();
		mAdView.startImageCycle();
	}
	@Override
	public void onPause() {
		super.onPause();
		mAdView.pushImageCycle();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdView.pushImageCycle();	
	}
}
