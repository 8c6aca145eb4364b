/*
 * Hosts a shop list for one shop type, split into four sort tabs that share one frame. Checking a
 * radio button sets currentPage and calls showFragment. Its transaction first builds and adds any
 * missing tab fragment, hides all four, then shows the selected one. The search box and the right
 * title icon do not call the fragments; they send broadcasts with action nearshop and extras that
 * say what changed. The typeId from the starting intent is passed to every tab fragment when it is
 * built.
 */
package com.lanrovik.yuqiaouser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class NearShoppingActivity extends FragmentActivity {

	private final static String TAG = "NearShoppingFragment";

	private RadioGroup rg_news;
	private RelativeLayout rl_back, rl_title_bar_right_img_rl;
	private EditText et_search_shop;
	private TextView left_title_tv;

	private ImageView right_img;

	private Fragment colligateFragment;// 默认显示
	private Fragment salesFragment;
	private Fragment priceFragment;
	private Fragment hotFragment;
    private String typeId;
	/**
	 * Action of every broadcast this activity sends, from the search box and from the icon toggle.
	 */
	private String ACTION_NEARSHOP_NAME = "nearshop";

	/**
	 * false goes with icon shop_type_two and mode type 1, true with shop_type_one and type 2; it
	 * starts false to match the icon set in initViews.
	 */
	private boolean isPinter = false;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are built anew each time (hideFragment), so the ones the system saved are
		// not restored: after a rotation they would lie under the new ones.
		super.onCreate(null);
		setContentView(R.layout.activity_near_shopping);
		mContext = this;
		initViews();
	}

	private void initViews() {
		typeId = getIntent().getStringExtra("typeId");
		Log.i("typeId", typeId);
		rg_news = (RadioGroup) findViewById(R.id.rg_news);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		rl_title_bar_right_img_rl = (RelativeLayout) findViewById(R.id.rl_title_bar_right_img_rl);
		et_search_shop = (EditText) findViewById(R.id.et_search_shop);
		right_img = (ImageView) findViewById(R.id.right_images);

		// The listener is set before the check at the end of initViews, so that check already
		// builds and shows the first tab.
		rg_news.setOnCheckedChangeListener(rbListener);

		rl_back.setVisibility(RelativeLayout.VISIBLE);
		rl_title_bar_right_img_rl.setVisibility(RelativeLayout.VISIBLE);
		right_img.setVisibility(View.VISIBLE);
		right_img.setImageResource(R.drawable.shop_type_two);

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		et_search_shop.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. With empty text a toast appears
				// and false is returned, so the event is not consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if ("".equals(et_search_shop.getText().toString())) {
						// 提示用户输入搜索内容
						Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					} else {
						
						// Hides the soft keyboard before the broadcast carries the query.
						InputMethodManager imm = (InputMethodManager) et_search_shop.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						
						Intent intent;
						intent = new Intent(ACTION_NEARSHOP_NAME);
						// Search sends the int extra types, while the icon toggle sends the string
						// extra type; the two keys differ by one letter.
						intent.putExtra("types", 1);
						intent.putExtra("from", "1");
						intent.putExtra("searchStr", et_search_shop.getText().toString());
						sendBroadcast(intent);
						return true;
					}
				}
				return false;
			}
		});

		rl_title_bar_right_img_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// Each click flips isPinter, swaps the icon and broadcasts the new mode: from
				// false it sends type 2, from true it sends type 1.
				if (isPinter) {
					right_img.setImageResource(R.drawable.shop_type_two);
					intent = new Intent(ACTION_NEARSHOP_NAME);
					intent.putExtra("type", "1");
					sendBroadcast(intent);
					isPinter = false;
				} else {
					right_img.setImageResource(R.drawable.shop_type_one);
					intent = new Intent(ACTION_NEARSHOP_NAME);
					intent.putExtra("type", "2");
					sendBroadcast(intent);
					isPinter = true;
				}

			}
		});

		left_title_tv.setText("");

		// Fires rbListener, which sets currentPage to 0 and runs the first showFragment.
		rg_news.check(R.id.rb_colligate);

	}

	/**
	 * Index of the shown tab, 0 to 3 in radio-button order; only rbListener sets it.
	 */
	private int currentPage = 0;

	/**
	 * One transaction per switch: hideFragment adds and hides, then one tab is shown and the
	 * transaction is committed.
	 */
	private void showFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		hideFragment(fragmentTransaction);
		switch (currentPage) {
		case 0:// 综合
			fragmentTransaction.show(colligateFragment);
			fragmentTransaction.commit();
			// When reached from rbListener, this button is already the checked one.
			rg_news.check(R.id.rb_colligate);

			break;
		case 1:// 销量
			fragmentTransaction.show(salesFragment);
			fragmentTransaction.commit();
			rg_news.check(R.id.rb_sales);

			break;
		case 2:// 价格
			fragmentTransaction.show(priceFragment);
			fragmentTransaction.commit();
			rg_news.check(R.id.rb_price);

			break;
		case 3:// 人气
			fragmentTransaction.show(hotFragment);
			fragmentTransaction.commit();
			rg_news.check(R.id.rb_hot);

			break;
		default:
			// No tab matches, so the transaction is committed with all four hidden.
			fragmentTransaction.commit();
			break;
		}
	}

	/**
	 * On the first call each null tab is built with its sort key (1 to 4) and added to R.id.frame
	 * in this transaction; later calls find the fields set. All four are then hidden, so the
	 * caller can show just one.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (colligateFragment == null) {
			colligateFragment = NearShoppingsFragment.getInstance("1", typeId);
			fragmentTransaction.add(R.id.frame, colligateFragment);
		}
		if (salesFragment == null) {
			salesFragment = NearShoppingsFragment.getInstance("2", typeId);
			fragmentTransaction.add(R.id.frame, salesFragment);
		}
		if (priceFragment == null) {
			priceFragment = NearShoppingsFragment.getInstance("3", typeId);
			fragmentTransaction.add(R.id.frame, priceFragment);
		}
		if (hotFragment == null) {
			hotFragment = NearShoppingsFragment.getInstance("4", typeId);
			fragmentTransaction.add(R.id.frame, hotFragment);
		}
		fragmentTransaction.hide(colligateFragment);
		fragmentTransaction.hide(salesFragment);
		fragmentTransaction.hide(priceFragment);
		fragmentTransaction.hide(hotFragment);
	}

	/**
	 * Maps each radio id to a tab index; other ids are ignored.
	 */
	private RadioGroup.OnCheckedChangeListener rbListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_colligate:
				currentPage = 0;
				showFragment();
				break;
			case R.id.rb_sales:
				currentPage = 1;
				showFragment();

				break;
			case R.id.rb_price:
				currentPage = 2;
				showFragment();
				break;
			case R.id.rb_hot:
				currentPage = 3;
				showFragment();
				break;
			default:
				break;
			}
		}
	};

}
