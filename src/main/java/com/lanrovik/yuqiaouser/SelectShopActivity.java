/*
 * Hosts a search box, a title-bar layout toggle and a four-button radio group over one frame that
 * holds four SelectShopdetailFragment instances, one for each sorting type "1" to "4". Extras from
 * the launching Intent are read in init and passed to every fragment when it is built; the
 * shop-detail extras are forwarded to ShopIntroductionActivity. Checking a radio button sets
 * currentPage, and showFragment then adds any missing fragments, hides all four and shows the
 * current one. Search and layout changes reach the fragments only through broadcasts with the
 * ACTION_SELECT_SHOPDETAIL action, so every registered fragment reacts, not just the visible one.
 */
package com.lanrovik.yuqiaouser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SelectShopActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout rl_back,rl_title_bar_right_img_rl;// 返回
	private EditText et_search_shop;
	private LinearLayout ll_shopptype,ll_shopdetail;
	private RadioGroup rg_news;
	/**
	 * Created lazily in hideFragment on the first tab change and kept for the activity's life;
	 * once non-null they are never added again.
	 */
	private Fragment colligateFragment, salesFragment, priceFragment, hotFragment;
	/**
	 * Must equal the action each SelectShopdetailFragment registers its receiver for, or the
	 * broadcasts sent here reach no fragment.
	 */
	private String ACTION_SELECT_SHOPDETAIL = "SelectShopdetailFragment";
	private String result,firstTypeId,secondTypeId,from,searchStr,shopId,typename,typepic,sharecount,tel,goods,date,address,content,newest;
	/**
	 * Index of the shown tab, 0 to 3; rbListener sets it before showFragment reads it.
	 */
	private int currentPage = 0;
	/**
	 * False until the first layout tap, which sends "2" and sets it true; each later tap flips it
	 * and sends the other value.
	 */
	private boolean isPinter=false;
	private ImageView right_img;

	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are built anew each time (hideFragment), so the ones the system saved are
		// not restored: after a rotation they would lie under the new ones.
		super.onCreate(null);
		setContentView(R.layout.activity_select_shop);
		// init must run first, because the check in setlistener fires rbListener at once, and that
		// builds the fragments from the extras and uses the views init looks up.
		init();
		setlistener();
		getdata();
	}

	private void getdata() {

	}

	private void setlistener() {
		rg_news.setOnCheckedChangeListener(rbListener);
		// Checking the first button calls rbListener now, so the first tab's fragments are created
		// and shown before the screen appears.
		rg_news.check(R.id.rb_gayw);
		rl_title_bar_right_img_rl.setOnClickListener(this);
		ll_shopptype.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		ll_shopdetail.setOnClickListener(this);
		et_search_shop.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; returning false for the other
				// actions leaves them to the EditText's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) et_search_shop.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SelectShopActivity.this
							.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// With types 1, each fragment's receiver takes from and searchStr from this
					// intent and fetches again; from "1" makes it use the search endpoint.
					Intent intent = new Intent(ACTION_SELECT_SHOPDETAIL);
					intent.putExtra("types", 1);
					intent.putExtra("from", "1");
					intent.putExtra("searchStr", et_search_shop.getText().toString());
					sendBroadcast(intent);
					return true;
				}
				return false;
			}
		});
	}

	private void init() {
		firstTypeId=getIntent().getStringExtra("firstTypeId");
		secondTypeId=getIntent().getStringExtra("secondTypeId");
		from=getIntent().getStringExtra("from");
		searchStr=getIntent().getStringExtra("searchStr");
		result=getIntent().getStringExtra("result");
		shopId=getIntent().getStringExtra("shopId");
		typename=getIntent().getStringExtra("typename");
		typepic=getIntent().getStringExtra("typepic");
		sharecount=getIntent().getStringExtra("sharecount");
		tel=getIntent().getStringExtra("tel");
		goods=getIntent().getStringExtra("goods");
		date=getIntent().getStringExtra("date");
		address=getIntent().getStringExtra("address");
		content=getIntent().getStringExtra("content");
		newest=getIntent().getStringExtra("newest");

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		et_search_shop = (EditText) findViewById(R.id.et_search_shop);
		ll_shopptype = (LinearLayout) findViewById(R.id.ll_shopptype);
		ll_shopdetail = (LinearLayout) findViewById(R.id.ll_shopdetail);
		rg_news=(RadioGroup)findViewById(R.id.rg_news);
		rl_title_bar_right_img_rl=(RelativeLayout)findViewById(R.id.rl_title_bar_right_img_rl);
		right_img=(ImageView)findViewById(R.id.right_images);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_back:// 返回
			this.onBackPressed();
			break;
		case R.id.rl_title_bar_right_img_rl:
			// Starting from false, a tap sets the icon to shop_type_one and sends type "2", which
			// shows the grid and hides the list; the next tap sends "1" and reverses that. No
			// "types" extra is put, so receivers read 0 and take the layout branch.
			if(isPinter==true){
				right_img.setImageResource(R.drawable.shop_type_two);
				Intent intent1=new Intent(ACTION_SELECT_SHOPDETAIL);
				intent1.putExtra("type","1");
				sendBroadcast(intent1);
				isPinter=false;
			}else{
				right_img.setImageResource(R.drawable.shop_type_one);
				Intent intent1=new Intent(ACTION_SELECT_SHOPDETAIL);
				intent1.putExtra("type","2");
				sendBroadcast(intent1);
				isPinter=true;
			}
			break;
		case R.id.ll_shopptype:
			// Opens the type picker with the result extra this screen was launched with.
			intent = new Intent(this, TypeSelectActivity.class);
			intent.putExtra("to", "2");
			intent.putExtra("result", result);
			startActivity(intent);
			break;
		case R.id.ll_shopdetail:
			// Passes on the shop fields read in init unchanged; any missing extra goes through as
			// null.
			intent=new Intent(this, ShopIntroductionActivity.class);
			intent.putExtra("typename",typename);
			intent.putExtra("typepic",typepic);
			intent.putExtra("sharecount",sharecount);
			intent.putExtra("tel",tel);
			intent.putExtra("goods",goods);
			intent.putExtra("date",date);
			intent.putExtra("address",address);
			intent.putExtra("content",content);
			startActivity(intent);
			break;
		}
	}

	/**
	 * hideFragment must run on the same transaction before show, so that after the commit at most
	 * one of the four fragments is visible.
	 */
	private void showFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		hideFragment(ft);
		switch (currentPage) {
		case 0:
			ft.show(colligateFragment);
			ft.commit();
			// Checking the button that is already checked does not call rbListener again, so this
			// sync does not loop.
			rg_news.check(R.id.rb_gayw);
			break;
		case 1:
			ft.show(salesFragment);
			ft.commit();
			rg_news.check(R.id.rb_ldjh);
			break;
		case 2:
			ft.show(priceFragment);
			ft.commit();
			rg_news.check(R.id.rb_tztb);
			break;
		case 3:
			ft.show(hotFragment);
			ft.commit();
			rg_news.check(R.id.rb_sjgzdt);
			break;
		// A currentPage outside 0 to 3 commits with all four fragments hidden.
		default:
			ft.commit();
			break;
		}
	}

	/**
	 * On the first call all four fragments are added to R.id.frame in this transaction, each with
	 * its own sorting type but the same shop, search and type extras; later calls only hide them.
	 */
	private void hideFragment(FragmentTransaction ft) {
		if (colligateFragment == null) {
			colligateFragment = SelectShopdetailFragment.getInstance("1",shopId,searchStr,from,firstTypeId,secondTypeId,newest);
			ft.add(R.id.frame, colligateFragment);
		}
		if (salesFragment == null) {
			salesFragment = SelectShopdetailFragment.getInstance("2",shopId,searchStr,from,firstTypeId,secondTypeId,newest);
			ft.add(R.id.frame, salesFragment);
		}
		if (priceFragment == null) {
			priceFragment =  SelectShopdetailFragment.getInstance("3",shopId,searchStr,from,firstTypeId,secondTypeId,newest);
			ft.add(R.id.frame, priceFragment);
		}
		if (hotFragment == null) {
			hotFragment = SelectShopdetailFragment.getInstance("4",shopId,searchStr,from,firstTypeId,secondTypeId,newest);
			ft.add(R.id.frame, hotFragment);
		}
		ft.hide(colligateFragment);
		ft.hide(salesFragment);
		ft.hide(priceFragment);
		ft.hide(hotFragment);
	}

	/**
	 * Maps each radio button id to a page index; any other id leaves the shown tab unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener rbListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_gayw:
				currentPage = 0;
				showFragment();
				break;
			case R.id.rb_ldjh:
				currentPage = 1;
				showFragment();
				break;
			case R.id.rb_tztb:
				currentPage = 2;
				showFragment();
				break;
			case R.id.rb_sjgzdt:
				currentPage = 3;
				showFragment();
				break;
			}
		}
	};
}
