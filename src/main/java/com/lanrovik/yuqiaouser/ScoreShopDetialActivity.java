/*
 * Shows the details of one points-shop item. onCreate reads "name" and "id" from the launching
 * Intent and posts the id to Const.score_shop_detial. The success callback fills the text views,
 * the image carousel and the detail-image list, then caches the item and its first shop address in
 * fields. The bt_next button forwards those cached fields to ExchangeInformationActivity. Both the
 * back button and the hardware back key broadcast "main_activity" with isResume false.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.ScoreShopPicsAdapter;
import com.lanrovik.yuqiaouser.bean.ScoreDetialBean;
import com.lanrovik.yuqiaouser.bean.ScoreShopDetialResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.ImageCycleView;
import com.lanrovik.yuqiaouser.view.ListViewForScrollView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ScoreShopDetialActivity extends Activity implements View.OnClickListener {
	/**
	 * Action of the broadcast Intent sent by backScoreShop.
	 */
	private String ACTION_NAME_MAIN = "main_activity";
	private RelativeLayout rl_back, rl_title_rl;
	private TextView left_title_tv, tv_score_shops_price, tv_score_shops_title,
			tv_score_shops_content, tv_score_shops_count;;
	private ImageCycleView mAdView;
	/**
	 * Main image URLs for the carousel. init creates this as an ArrayList, which is why the cast
	 * in the success callback holds.
	 */
	private List<String> beans;
	/**
	 * Detail image URLs from the response, handed to ScoreShopPicsAdapter for the list.
	 */
	private String[] pics;
	private ListViewForScrollView lfv;
	private Button bt_next;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_score_shop_detial);
		// init must run first: it reads the Intent extras and looks up the views that initData,
		// setListener and getdata use, and getdata needs id.
		init();
		initData();
		setListener();
		getdata();
	}

	private String name, id;
	/**
	 * Stays null until a response with result "success" is parsed; onClick checks it to block
	 * moving on before the data has loaded.
	 */
	private ScoreDetialBean scoreDetialBean;
	// 积分商品门店id
	private String shopId;

	// 积分商品门店名字
	private String shopName;
	// 积分商品门店电话
	private String shopPhoneNum;
	// 积分商品门店地址
	private String shopAddress;
	// 积分商品描述
	private String descr;
	private String score;
	private String photo;

	private String url;
	/**
	 * Raw response text, forwarded unchanged as the "content" extra when moving on.
	 */
	private String content;

	/**
	 * Posts the item id and fills the screen from the reply. It is called once, from onCreate, so
	 * the carousel list is filled once.
	 */
	private void getdata() {
		HTTP.showdialog(ScoreShopDetialActivity.this, "正在加载中");

		url = Const.score_shop_detial;
		RequestParams params = new RequestParams();
		params.put("id", id);

		HTTP.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The dialog is closed before decoding, so it closes even when decoding or
					// parsing throws.
					HTTP.diddialog();
					// An UnsupportedEncodingException from this decode lands in the outer catch.
					content = new String(responseBody, "UTF-8");
					try {
						Log.i("bean.info", content);
						if (content != null) {

							ScoreShopDetialResultBean bean = GsonUtils
									.json2Bean(content,
											ScoreShopDetialResultBean.class);
							// The constant-first equals keeps a null result from throwing. Any
							// other response leaves the screen empty and scoreDetialBean null.
							if ("success".equals(bean.result)
									&& bean.info != null) {

								tv_score_shops_content.setText(bean.info.descr);
								tv_score_shops_price.setText(bean.info.score
										+ "积分");
								tv_score_shops_title.setText(bean.info.name);
								tv_score_shops_count.setText("还剩:"
										+ bean.info.stock + "个");
								// Appends each main image URL in response order; the carousel
								// receives the whole list at once afterwards.
								for (int i = 0; i < bean.info.mainImages.length; i++) {
									beans.add(bean.info.mainImages[i]);
								}
								mAdView.setImageResources((ArrayList<String>) beans,
										mAdCycleViewListener);
								pics = bean.info.detailImages;
								lfv.setAdapter(new ScoreShopPicsAdapter(ScoreShopDetialActivity.this, pics));
								// Only the first address entry is read. address must hold at least
								// one entry, otherwise get(0) throws into the inner catch after
								// scoreDetialBean has already been set.
								scoreDetialBean = bean.info;
								descr = scoreDetialBean.descr;
								score = scoreDetialBean.score;
								photo = scoreDetialBean.photo;
								shopId = scoreDetialBean.address.get(0).shopId;
								shopName = scoreDetialBean.address.get(0).shopName;
								shopPhoneNum = scoreDetialBean.address.get(0).shopPhoneNum;
								shopAddress = scoreDetialBean.address.get(0).shopAddress;
							}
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
				// The dialog is closed on failure too. scoreDetialBean stays null, so bt_next
				// shows the still-loading toast.
				HTTP.diddialog();
				Toast.makeText(ScoreShopDetialActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		// The title is the "name" extra from the launching Intent.
		left_title_tv.setText(name);
	}

	private void init() {
		name = this.getIntent().getStringExtra("name");
		id = this.getIntent().getStringExtra("id");
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		mAdView = (ImageCycleView) findViewById(R.id.shop_icv);
		lfv = (ListViewForScrollView) findViewById(R.id.lfv);
		tv_score_shops_price = (TextView) findViewById(R.id.tv_score_shops_price);
		tv_score_shops_title = (TextView) findViewById(R.id.tv_score_shops_title);
		tv_score_shops_content = (TextView) findViewById(R.id.tv_score_shops_content);
		rl_title_rl = (RelativeLayout) findViewById(R.id.rl_title_rl);
		tv_score_shops_count = (TextView) findViewById(R.id.tv_score_shops_count);
		bt_next = (Button) findViewById(R.id.bt_next);

		// Makes the title bar focusable in touch mode and requests focus for it, so it holds focus
		// when the screen opens.
		rl_title_rl.setFocusable(true);
		rl_title_rl.setFocusableInTouchMode(true);
		rl_title_rl.requestFocus();
		beans = new ArrayList<String>();
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		bt_next.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The carousel runs only while the activity is in the foreground.
		mAdView.startImageCycle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startImageCycle in onResume; the same call is made again in onDestroy.
		mAdView.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdView.pushImageCycle();
	}

	/** 轮播图片控件监听 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		// Taps on carousel images do nothing.
		public void onImageClick(int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// TextUtils.isEmpty also covers null. A missing or empty URL shows the empty_photo
			// drawable instead of loading.
			if (imageURL != null && !TextUtils.isEmpty(imageURL)) {
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			} else {
				imageView.setImageResource(R.drawable.empty_photo);
			}
		}
	};

	// 返回积分商城
	private void backScoreShop() {
		// Sends the broadcast with isResume false to receivers registered for ACTION_NAME_MAIN.
		Intent intent = new Intent(ACTION_NAME_MAIN);
		intent.putExtra("isResume", false);
		sendBroadcast(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press counts (repeat count 0), so holding the key
		// broadcasts once. The event still goes to super, so the normal back handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			backScoreShop();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// The on-screen back button does not pass through dispatchKeyEvent, so it sends the
			// broadcast itself.
			finish();
			backScoreShop();
			break;
		case R.id.bt_next:
			// Moves on only after a successful load; until then a toast is shown.
			if (scoreDetialBean != null) {
				Intent intent = new Intent(this,
						ExchangeInformationActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				intent.putExtra("descr", descr);
				intent.putExtra("score", score);
				intent.putExtra("photo", photo);
				intent.putExtra("shopId", shopId);
				intent.putExtra("shopName", shopName);
				intent.putExtra("shopPhoneNum", shopPhoneNum);
				intent.putExtra("shopAddress", shopAddress);
				intent.putExtra("content", content);
				intent.putExtra("from", "1");
				startActivity(intent);
			} else {
				Toast.makeText(this, "页面正在加载中", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

}
