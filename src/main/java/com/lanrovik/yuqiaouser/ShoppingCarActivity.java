/*
 * Shows a product option sheet built from a JSON detail string passed in the launching Intent:
 * price, stock, item number, first image and the option groups listed through
 * ShoppingCarTypeOneAdapter. An option entry counts as picked when its text contains the marker
 * "ご". A "shoppingcar" broadcast, once every group has a picked entry, posts the picks to the size
 * endpoint and replaces price, stock and skuid. The confirm button then posts the item to the cart
 * endpoint when from is "1", or opens ShoppingBalanceActivity when from is "2". The parsed bean,
 * price and skuid are shared by all these paths, so getdata must run in onCreate before any click
 * or broadcast is handled.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.ShoppingCarTypeOneAdapter;
import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.GoodCountResultBean;
import com.lanrovik.yuqiaouser.bean.NearShoppinddetailResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.ListViewForScrollView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 商品详情
 */
public class ShoppingCarActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_type;
	private LinearLayout ll_type;
	private ShoppingCarTypeOneAdapter adapter;
	/** 商品图片 */
	private ImageView iv_shop_pic;
	/** 单价 */
	private TextView tv_shop_price;
	private TextView tv_shop_num;
	/** 库存 */
	private TextView tv_shop_count;
	/** 适配器绑定的ListView */
	private ListViewForScrollView lcv_shop;
	/** 减 */
	private LinearLayout ll_exchange_delete;
	/** 加 */
	private LinearLayout ll_exchange_add;
	/** 数量 */
	private TextView tv_count;
	/** 购物车还是立即购买 */
	private String from;
	/** 商品详情 */
	private NearShoppinddetailResultBean bean;
	/**
	 * Raw JSON detail from the "content" extra, parsed once in getdata.
	 */
	private String content;
	private String goodsId;
	/**
	 * Stays "0" until a size lookup succeeds; the cart request and the balance screen both receive
	 * whatever value it holds.
	 */
	private String skuid = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		init();
		setListener();
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		registerBoradcastReceiver() ;
	}
	private Button bt_to_shoppingcar;
	/** 价格 */
	private String price;
	/**
	 * Read from the "shopIds" extra and sent as the shopId in both the cart request and the
	 * balance Intent.
	 */
	private String shopIds;
	private void init() {
		shopIds = getIntent().getStringExtra("shopIds");
		from = getIntent().getStringExtra("from");
		content =  getIntent().getStringExtra("content");
		goodsId =  getIntent().getStringExtra("id");
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		iv_shop_pic = (ImageView) findViewById(R.id.iv_shop_pic);
		tv_shop_price = (TextView) findViewById(R.id.tv_shop_price);
		tv_shop_num = (TextView) findViewById(R.id.tv_shop_num);
		tv_shop_count = (TextView) findViewById(R.id.tv_shop_count);
		lcv_shop = (ListViewForScrollView) findViewById(R.id.lcv_shop);
		ll_exchange_delete = (LinearLayout) findViewById(R.id.ll_exchange_delete);
		ll_exchange_add = (LinearLayout) findViewById(R.id.ll_exchange_add);
		tv_count = (TextView) findViewById(R.id.tv_count);
		bt_to_shoppingcar = (Button) findViewById(R.id.bt_to_shoppingcar);
		getdata();
	}
	/**
	 * Any from value other than "1" or "2" leaves the button text from the layout. The adapter is
	 * attached only when result is "success" and info is present; otherwise only a toast is shown.
	 */
	private void getdata() {
		if("1".equals(from)) {
			bt_to_shoppingcar.setText("加入购物车");
		}else if("2".equals(from)) {
			bt_to_shoppingcar.setText("立即购买");
		}
		bean = GsonUtils.json2Bean(content, NearShoppinddetailResultBean.class);
		if("success".equals(bean.result)&&bean.info!=null) {
			if(bean!=null&&bean.info.mainImages!=null&&bean.info.mainImages.length!=0) {
				ImageLoader.getInstance().displayImage(bean.info.mainImages[0], iv_shop_pic);
			}
			// This is the listed price; getsize later overwrites it with the price for the picked
			// options.
			price = bean.info.goodsPrice;
			tv_shop_price.setText("¥ "+price);
			// The stock text is read back as an integer in onClick, both as the quantity limit and
			// for the "0" check.
			tv_shop_count.setText(bean.info.goodsCount);
			tv_shop_num.setText(bean.info.goodsNum);
			adapter = new ShoppingCarTypeOneAdapter(this, bean.info.type);
			lcv_shop.setAdapter(adapter);
		}else {
			Toast.makeText(ShoppingCarActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
	}
	private void setListener() {
		ll_type.setOnClickListener(this);
		rl_type.setOnClickListener(this);
		ll_exchange_delete.setOnClickListener(this);
		ll_exchange_add.setOnClickListener(this);
		bt_to_shoppingcar.setOnClickListener(this);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key closes the sheet with the slide-down
		// animation and consumes the event; other keys, and the back key's ACTION_UP, go to the
		// default dispatch.
		boolean b = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
			b = true;
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	/** 注册广播 */
	private String SHOPPINGCAR = "shoppingcar"; // 注册的广播的名字
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Joining each group's entries and searching for the marker returns early if any group
			// has no picked entry, so getsize runs only once every group has one. Example: with
			// groups color and size, and only color picked, no request is sent.
			if (action.equals(SHOPPINGCAR)) {
				for (int i = 0; i < bean.info.type.size(); i++) {
					StringBuffer sb = new StringBuffer();
					for (int j = 0; j < bean.info.type.get(i).content.length; j++) {
						sb.append(bean.info.type.get(i).content[j]);
					}
					if(!sb.toString().contains("ご")) {
						return;
					}
				}
				getsize() ;
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// ll_type is registered as a listener in setListener but matches no case here, so its
		// clicks do nothing.
		switch (v.getId()) {
		case R.id.ll_exchange_delete:
			// The quantity never goes below 1; pressing minus at 1 leaves it unchanged.
			int numd = Integer.parseInt(tv_count.getText().toString());
			if (numd != 1) {
				numd--;
				tv_count.setText(numd + "");
			}
			break;
		case R.id.ll_exchange_add:
			int numi = Integer.parseInt(tv_count.getText().toString());
			// Example: stock 3 and quantity 2 gives 3; stock 3 and quantity 3 shows the low-stock
			// toast and keeps 3.
			int num = Integer.parseInt(tv_shop_count.getText().toString());
			if (num > numi) {
				numi++;
				tv_count.setText(numi + "");
			} else {
				Toast.makeText(ShoppingCarActivity.this, "该商品库存不足", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.rl_type:
			finish();
			overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
			break;
		case R.id.bt_to_shoppingcar:
			// Zero stock blocks both add-to-cart and buy-now before the option check.
			if("0".equals(tv_shop_count.getText().toString().trim())) {
				Toast.makeText(this, "该商品库存不足", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断是否选择了商品的规格
			for (int i = 0; i < bean.info.type.size(); i++) {
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < bean.info.type.get(i).content.length; j++) {
					sb.append(bean.info.type.get(i).content[j]);
				}
				if(!sb.toString().contains("ご")) {
					Toast.makeText(this, "请选择"+bean.info.type.get(i).title, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if ("1".equals(from)) {
				addShop();
				
			} else if ("2".equals(from)) {
				// Builds "title : value   " for each picked entry, where value is the text before
				// the marker. Example: group "Color" with entry "Redご" gives "Color : Red   ".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < bean.info.type.size(); i++) {
					for (int j = 0; j < bean.info.type.get(i).content.length; j++) {
						if(bean.info.type.get(i).content[j].contains("ご")) {
							sb.append(bean.info.type.get(i).title+" : "+
									StringUtils.substringBefore(bean.info.type.get(i).content[j], "ご")+"   ");
						}
					}
				}
				// Price and skuid are those from the latest successful size lookup, or the listed
				// price and "0" if none succeeded.
				Intent intent = new Intent(this,ShoppingBalanceActivity.class) ;
				intent.putExtra("name",bean.info.goodsName) ;
				intent.putExtra("id",bean.info.goodsId) ;
				intent.putExtra("descr",bean.info.goodsDescr) ;
				intent.putExtra("price",price) ;
				intent.putExtra("skuid",skuid) ;
				// The picture the sheet shows (getdata): the first main image.
				intent.putExtra("photo",bean.info.mainImages[0]) ; 
				// shopIds, not goodsId, is passed on as the shop.
				intent.putExtra("shopId",shopIds) ; 
				intent.putExtra("shopName",bean.info.shopInfo.shopName) ; 
				intent.putExtra("count",tv_count.getText().toString()) ; 
				intent.putExtra("size",sb.toString()) ; 
				startActivity(intent);
				
			}
			break;
		}
	}
	/**
	 * Posts goods, shop, skuid, price, quantity and the stored user id to Const.add_shop behind a
	 * progress dialog, which both callbacks dismiss. A "success" result closes the sheet with the
	 * slide animation; any other result only shows the server's message.
	 */
	private void addShop() {
		HTTP.showdialog(this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("goodsId",bean.info.goodsId);
		params.put("goodsName",bean.info.goodsName);
		params.put("shopId",shopIds);
		params.put("skuid",skuid);
		params.put("price",price);
		params.put("count",tv_count.getText().toString());
		params.put("userId", Util.getStrmessage(Const.USER_ID, this));
		Log.i("goosId",bean.info.goodsId);
		Log.i("goodsName",bean.info.goodsName);
		Log.i("shopId",shopIds);
		Log.i("skuid",skuid);
		Log.i("price",price);
		Log.i("count",tv_count.getText().toString());
		Log.i("userId",Util.getStrmessage(Const.USER_ID, this));
		HTTP.post(Const.add_shop, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							HTTP.diddialog();
							// The body is decoded as UTF-8; any exception here or in parsing is
							// only printed, so no toast appears.
							String result = new String(arg2, "UTF-8");
							try {
								if (result != null) {
									// This local bean shadows the detail field for the rest of the
									// callback.
									AddShopCarResultBean bean = GsonUtils
											.json2Bean(result,
													AddShopCarResultBean.class);
									if ("success".equals(bean.result)) {
										Toast.makeText(ShoppingCarActivity.this,
												bean.message,
												Toast.LENGTH_SHORT).show();
										ShoppingCarActivity.this.finish() ; 
										overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
									} else {
										Toast.makeText(ShoppingCarActivity.this,
												bean.message,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(ShoppingCarActivity.this,
											"服务器异常", Toast.LENGTH_SHORT)
											.show();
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
						Toast.makeText(ShoppingCarActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	
	/**
	 * Records true for each group with a picked entry and false for a group whose last entry is
	 * reached without one, keeping that group's title from the adapter's list. Returns false with
	 * a toast of the first unpicked title, otherwise true, including when there are no groups.
	 */
	private boolean isSelect() {
		List<Boolean> booleans = new ArrayList<Boolean>();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < bean.info.type.size(); i++) {
			for (int j = 0; j < bean.info.type.get(i).content.length; j++) {
				Log.i("lists",bean.info.type.get(i).content[j]);
				if(bean.info.type.get(i).content[j].contains("ご")) {
					booleans.add(true);
					// Pushing j past the array length ends the inner loop after the first picked
					// entry.
					j = 10000 ;
				}else if (!bean.info.type.get(i).content[j].contains("ご")&& j==bean.info.type.get(i).content.length-1) {
					booleans.add(false);
					list.add(adapter.getList().get(i).title);
				}
			}
		}
		boolean flag = true ;
		for (int i = 0; i < booleans.size(); i++) {
			if(!booleans.get(i)) {
				// The titles list holds only unpicked groups in the same order as the false
				// values, so entry 0 belongs to the first false found.
				Util.t(getApplicationContext(), list.get(0));
				return false;
			}else{
				flag = true ;
				if(i==booleans.size()-1) {
					break;
				}
			}
		}
		return flag;
	}
	
	/** 注册广播接收器 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SHOPPINGCAR);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * Sends the goods id, paramCount as the number of groups, and type1 to typeN, each the text
	 * before the marker of the group's picked entry. Example: two groups with "Redご" and "Lご" send
	 * paramCount "2", type1 "Red", type2 "L".
	 */
	protected void getsize() {
		HTTP.showdialog(this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("id",bean.info.goodsId);
		params.put("paramCount",bean.info.type.size()+"");
		for (int i = 0; i < bean.info.type.size(); i++) {
			String info = null;
			for (int j = 0; j < bean.info.type.get(i).content.length; j++) {
				// If a group has several marked entries, the last one wins.
				if(bean.info.type.get(i).content[j].contains("ご")) {
					info =  bean.info.type.get(i).content[j];
				}
			}
			params.put("type"+(i+1),StringUtils.substringBefore(info, "ご"));
		}
		
		HTTP.post(Const.get_shop_size, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							HTTP.diddialog();
							String result2 = new String(arg2, "UTF-8");
							try {
								Log.i("result2",result2);
								if (result2 != null) {
									GoodCountResultBean bean = GsonUtils
											.json2Bean(result2,
													GoodCountResultBean.class);
									if ("success".equals(bean.result)
											&& bean.info != null) {
										// Price, stock and skuid are replaced together, so later
										// quantity limits, the zero-stock check and orders use the
										// values for the picked options.
										price = bean.info.price;
										tv_shop_price.setText("¥ "+price);
										tv_shop_count.setText(bean.info.count);
										skuid = bean.info.skuid ;
									}else {
										Toast.makeText(ShoppingCarActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
									}
								}else {
									Toast.makeText(ShoppingCarActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
						// Network failure keeps the previous price, stock and skuid.
						HTTP.diddialog();
						Toast.makeText(ShoppingCarActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
}
