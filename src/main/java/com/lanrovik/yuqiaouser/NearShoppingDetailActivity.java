/*
 * Hosts a goods detail screen with two tabs, fetching the goods reply by id and handing its raw
 * JSON to both tab fragments. onCreate reads the id and goods name from the intent, sets up the
 * title bar and listeners, then posts the detail request. Only when that reply reports success
 * with info does it attach the tab listener and check the base tab, which builds both fragments
 * from the stored reply. The same stored reply, the id and the shop id go to the cart screen. The
 * title-bar image toggles the favourite state through add or delete requests, and leaving the
 * screen sends a broadcast to the main screen.
 */
package com.lanrovik.yuqiaouser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.NearShoppinddetailResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import org.apache.http.Header;

public class NearShoppingDetailActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Action string for the broadcast that backNearShop sends.
	 */
	private String ACTION_NAME_MAIN = "main_activity";
	private String id;
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private RadioGroup rg_news;
	private LinearLayout ll_shopping_car;
	private LinearLayout ll_shopping_car_now;
	/**
	 * 0 selects the base tab and 1 the detail tab; the radio listener sets it before showFragment
	 * reads it.
	 */
	private int currentPage = 0;
	private Fragment basemessageFragment;
	private Fragment shoppingdetailFragment;
	/**
	 * Raw JSON of the detail reply; set as soon as any reply body decodes, even one whose result
	 * is not success, and passed to the fragments and the cart screen.
	 */
	private String content;
	private RelativeLayout rl_title_bar_right_img_rl;
	private ImageView right_images;
	private String goodsName;
	private TextView title_tv;
	/**
	 * Shop id from the reply's shopInfo; null until a reply with shopInfo arrives.
	 */
	private String shopIds;
	/**
	 * Favourite state: set true only by a reply whose isCollection is "1", and flipped by
	 * successful add and delete requests; it picks which request the title-bar image sends.
	 */
	private boolean iscollection=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are built anew from this screen's reply (hideFragment), so the ones the
		// system saved are not restored: after a rotation they would lie under the new ones.
		super.onCreate(null);
		setContentView(R.layout.activity_near_shopping_detail);
		init();
		initData();
		setListener();
		getdata();
	}

	private void getdata() {
		// The dialog is dismissed in both onSuccess and onFailure.
		HTTP.showdialog(this, "正在加载中");
		RequestParams requestParams = new RequestParams();
		// Sends the goods id from the intent and the user id that Util keeps under Const.USER_ID.
		requestParams.put("id", id);
		requestParams.put("userId",
				Util.getStrmessage(Const.USER_ID, this));
		HTTP.post(Const.near_shop_detail, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// Dismissed first, so a decoding or parsing error caught below still
							// leaves no dialog open.
							HTTP.diddialog();
							content = new String(responseBody, "UTF-8");
							// The inner catch takes parsing and view errors; the outer one takes
							// the UnsupportedEncodingException that new String can throw for the
							// charset name.
							try {
								if (content != null) {
									NearShoppinddetailResultBean resultBean = GsonUtils
											.json2Bean(
													content,
													NearShoppinddetailResultBean.class);
									if ("success".equals(resultBean.result)
											&& resultBean.info != null) {
										if ("1".equals(resultBean.info.isCollection)) {
											iscollection=true;
											// Shows the favourite icon; otherwise the shoucang1
											// image set by initData stays.
											right_images.setImageResource(R.drawable.shoucang2);
										}
										// shopInfo may be absent (the tabs allow it); the tabs show all the same
										if (resultBean.info.shopInfo != null) {
											shopIds = resultBean.info.shopInfo.shopId;
										}
										// The listener must be attached before check, so that
										// checking fires it and shows the base tab. A rotation
										// restores the checked button, which is cleared first so
										// that check still fires.
										rg_news.clearCheck();
										rg_news.setOnCheckedChangeListener(rbListener);
										rg_news.check(R.id.rb_base);
									} else {
										// Without success and info the tabs are never built and
										// the frame stays empty.
										Toast.makeText(
												NearShoppingDetailActivity.this,
												"暂无数据", Toast.LENGTH_SHORT)
												.show();
									}

								} else {
									Toast.makeText(
											NearShoppingDetailActivity.this,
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HTTP.diddialog();
						Toast.makeText(NearShoppingDetailActivity.this,
								"服务器异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		// The back area is shown with an empty label; the title itself is set in init.
		left_title_tv.setText("");
		right_images.setImageResource(R.drawable.shoucang1);
		rl_title_bar_right_img_rl.setVisibility(View.VISIBLE);
	}

	private void init() {
		// id keys every request this screen sends and is passed on to the cart screen; goodsName
		// only reaches the detail fragment.
		id = getIntent().getStringExtra("id");
		goodsName = getIntent().getStringExtra("goodsName");
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		rg_news = (RadioGroup) findViewById(R.id.rg_news);
		ll_shopping_car = (LinearLayout) findViewById(R.id.ll_shopping_car);
		ll_shopping_car_now = (LinearLayout) findViewById(R.id.ll_shopping_car_now);
		rl_title_bar_right_img_rl = (RelativeLayout) findViewById(R.id.rl_title_bar_right_img_rl);
		right_images = (ImageView) findViewById(R.id.right_images);
		title_tv=(TextView)findViewById(R.id.title_tv);
		title_tv.setText("商品详情");
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		ll_shopping_car.setOnClickListener(this);
		ll_shopping_car_now.setOnClickListener(this);
		rl_title_bar_right_img_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// finish does not end this method, so backNearShop still runs and sends the broadcast.
			finish();
			backNearShop();
			break;
		case R.id.rl_title_bar_right_img_rl:
			// Picks the request from the current state; the icon and flag change only when the
			// server answers success.
			if (iscollection) {
				deleteCollection();
			}else {
				addCollection();
			}
			
			break;
		case R.id.ll_shopping_car:
			// content is non-null once a detail reply body has decoded; until then a loading toast
			// is shown.
			if (content != null) {
				Intent intent = new Intent(this, ShoppingCarActivity.class);
				intent.putExtra("content", content);
				intent.putExtra("id", id);
				// from is "1" here and "2" for ll_shopping_car_now; otherwise the two intents
				// carry the same extras.
				intent.putExtra("from", "1");
				intent.putExtra("shopIds", shopIds);
				startActivity(intent);
			} else {
				Toast.makeText(this, "数据正在加载中.", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ll_shopping_car_now:
			if (content != null) {
				Intent intent1 = new Intent(this, ShoppingCarActivity.class);
				intent1.putExtra("content", content);
				intent1.putExtra("id", id);
				intent1.putExtra("from", "2");
				intent1.putExtra("shopIds", shopIds);
				startActivity(intent1);
			} else {
				Toast.makeText(this, "数据正在加载中.", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	private void deleteCollection() {
		HTTP.showdialog(this, "正在加载中");
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		// Same parameters as addCollection; only the URL differs.
		requestParams.put("type", "1");
		requestParams.put("userId",
				Util.getStrmessage(Const.USER_ID, this));
		HTTP.post(Const.delete_collection, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							HTTP.diddialog();
							// This local shadows the content field, so the stored detail reply is
							// not replaced.
							String content = new String(responseBody, "UTF-8");
							try {
								Log.i("content2", content);
								if (content != null) {
									AddShopCarResultBean resultBean = GsonUtils
											.json2Bean(content,
													AddShopCarResultBean.class);
									if ("success".equals(resultBean.result)) {
										Toast.makeText(
												NearShoppingDetailActivity.this,
												resultBean.message,
												Toast.LENGTH_SHORT).show();
										// On success the empty favourite icon and a false flag are
										// restored; on failure both stay as they were and the
										// server message is shown.
										right_images
												.setImageResource(R.drawable.shoucang1);
										
										iscollection=false;
									} else {
										Toast.makeText(
												NearShoppingDetailActivity.this,
												resultBean.message,
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(
											NearShoppingDetailActivity.this,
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HTTP.diddialog();
						Toast.makeText(NearShoppingDetailActivity.this,
								"服务器异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Maps the checked radio id to currentPage and redraws. It is attached only after the detail
	 * reply arrives, so no fragment is built from a null content.
	 */
	private OnCheckedChangeListener rbListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_base:
				currentPage = 0;
				showFragment();
				break;
			case R.id.rb_detail:
				currentPage = 1;
				showFragment();
				break;
			}
		};
	};

	private void addCollection() {
		HTTP.showdialog(this, "正在加载中");
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("type", "1");
		requestParams.put("userId",
				Util.getStrmessage(Const.USER_ID, this));
		HTTP.post(Const.add_collection, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							HTTP.diddialog();
							String content = new String(responseBody, "UTF-8");
							try {
								Log.i("content2", content);
								if (content != null) {
									AddShopCarResultBean resultBean = GsonUtils
											.json2Bean(content,
													AddShopCarResultBean.class);
									if ("success".equals(resultBean.result)) {
										Toast.makeText(
												NearShoppingDetailActivity.this,
												resultBean.message,
												Toast.LENGTH_SHORT).show();
										// Mirror of deleteCollection: success shows shoucang2 and
										// sets the flag to true.
										right_images
												.setImageResource(R.drawable.shoucang2);
										iscollection=true;
									} else {
										Toast.makeText(
												NearShoppingDetailActivity.this,
												resultBean.message,
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(
											NearShoppingDetailActivity.this,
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HTTP.diddialog();
						Toast.makeText(NearShoppingDetailActivity.this,
								"服务器异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 隐藏片段，
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		// Each fragment is created and added to R.id.frame only on the first call, taking content
		// as it is then; later calls just hide both so the caller can show one.
		if (basemessageFragment == null) {
			basemessageFragment = NearShoppingBaseDetailFragment
					.getInstance(content);
			fragmentTransaction.add(R.id.frame, basemessageFragment);
		}
		if (shoppingdetailFragment == null) {
			shoppingdetailFragment = NearShoppingDetailFragment.getInstance(
					content, goodsName);
			fragmentTransaction.add(R.id.frame, shoppingdetailFragment);
		}

		fragmentTransaction.hide(basemessageFragment);
		fragmentTransaction.hide(shoppingdetailFragment);

	}

	private void showFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragment(fragmentTransaction);
		switch (currentPage) {
		case 0:
			fragmentTransaction.show(basemessageFragment);
			fragmentTransaction.commit();
			// Keeps the radio group in step with currentPage; checking the id that is already
			// checked does not call the listener again, so this does not recurse.
			rg_news.check(R.id.rb_base);
			break;
		case 1:
			fragmentTransaction.show(shoppingdetailFragment);
			fragmentTransaction.commit();
			rg_news.check(R.id.rb_detail);
			break;
		default:
			// Any other page value commits with both tabs hidden.
			fragmentTransaction.commit();
			break;

		}
	}

	private void backNearShop() {
		// Tells the main screen to resume with isResume false; both the back area and the back key
		// send it.
		Intent mIntent = new Intent(ACTION_NAME_MAIN);
		mIntent.putExtra("isResume", false);
		this.sendBroadcast(mIntent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press sends the broadcast, so a held key sends it
		// once; the event still goes to super, so back still closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			backNearShop();
		}
		return super.dispatchKeyEvent(event);
	}

}
