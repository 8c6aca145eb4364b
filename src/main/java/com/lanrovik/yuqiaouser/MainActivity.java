/*
 * Hosts the app's main screen. A bottom tab bar swaps one fragment into the center layout and
 * rewrites the shared title bar (title text, location area, back area, right text and right image)
 * to match. On create it starts an update check, registers with EventBus for login events that
 * close the screen, and registers a broadcast receiver. It also fetches an online-user count that
 * the home tab shows in the right text. Tab changes go through onTabSelected, which records the
 * chosen index in mIndex, and onResume replays that index when isResume is true. Broadcasts with
 * the main_activity action open the score-shop, vehicle or new-home pages, each with a back area
 * that returns to a fresh home fragment.
 */
package com.lanrovik.yuqiaouser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.CheckVerUtil;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.MyTabWidget;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import org.apache.http.Header;

/**
 * 
 * @ClassName: MainActivity
 * @Description: 主界面
 * 
 */
public class MainActivity extends FragmentActivity implements MyTabWidget.OnTabSelectedListener {
	private FragmentManager mFragmentManager;// fragment管理

	// 中心布局
	private HomeFragment homeFragment; // 首页
	private OrderFragment orderFragment; // 物业管家
	private ReleaseFragment releaseFragment; // 邻里交易
	private ShoppingFragment newsFragment; // 周边商圈
	private UserConterFragment userConterFragment; // 用户中心
	
	private CarInfomationFragment carinfomationFragment;//车辆信息
	private NewRoomFragment newRoomFragment;//新房推荐
	private ScoreShopFragment scoreShopFragment;//积分商城
	
	
	private TextView titletext;
	private TextView right_tv;
	private TextView left_address_tv;
	private TextView left_title_tv;
	private ImageView right_img;


	private Button button1;
	private Button button2;
	private Button button3;

	private RelativeLayout rl_location;// 地址
	private RelativeLayout rl_back;// 返回键
	private RelativeLayout rl_title_bar_right_img_rl;

	private MyTabWidget mTabWidget;// 底部菜单条
	private ImageView iv_location;

	/**
	 * Online-user count from getPeople, kept as the server's string; it stays null until that
	 * request succeeds.
	 */
	private String count;

	/**
	 * Set from each received broadcast's isResume extra, which defaults to true; when false,
	 * onResume skips replaying the current tab, so a page opened by the broadcast stays on screen.
	 */
	private boolean isResume = true; // 是否有刷新消息

	/**
	 * Time in ms of the last back press that showed the exit hint; starting at 0 means the first
	 * press always shows the hint.
	 */
	private long mExitTime = 0;// 退出时间

	/**
	 * Index of the tab last chosen, starting at home; onResume replays it and it is saved under
	 * "index".
	 */
	private int mIndex = ConstantValues.HOME_FRAGMENT_INDEX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Asks the update SDK whether a newer build exists; the callback shows a version dialog
		// only when update info comes back.
		BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());

		// Paired with unregister in onDestroy; it lets onEventMainThread receive Loging_Event
		// posts.
		EventBus.getDefault().register(this);

		// init must run before initEvents and onResume, because both use the tab widget and title
		// views it looks up.
		init();
		initEvents();

		registerBoradcastReceiver();
		getPeople();
	}

	/**
	 * Posts an empty request to the online-people endpoint and, on a "success" result, stores the
	 * info field in count. The right text is updated at once only when the home tab is current,
	 * because other tabs hide that view or use it for their own label.
	 */
	private void getPeople() {
		RequestParams params = new RequestParams();
		HTTP.post(Const.online_people, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					HTTP.diddialog();
					// The body is decoded as UTF-8; a parse failure in json2Bean is caught and
					// printed, leaving count unchanged.
					String result = new String(arg2, "UTF-8");
					AddShopCarResultBean bean;
					if (result != null) {
						try {
							bean = GsonUtils.json2Bean(result, AddShopCarResultBean.class);
							if ("success".equals(bean.result)) {
								count=bean.info;
								if (mIndex == ConstantValues.HOME_FRAGMENT_INDEX) {// 其他页签的right_tv另有用途，回到首页时再显示人数
									right_tv.setText("在线人数:"+count+"人");
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On a network failure count keeps its previous value, so the home tab shows what
				// it had before.
				HTTP.diddialog();
				Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-running onTabSelected rebuilds the tab's fragment and title bar, so coming back from
		// another activity refreshes the page.
		if (isResume) {
			onTabSelected(mIndex);
			// Syncs the tab bar highlight with mIndex, which may have been restored from saved
			// state.
			mTabWidget.setTabsDisplay(this, mIndex);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("main", "stop");
	}

	private void initEvents() {
		mTabWidget.setOnTabSelectedListener(this);
	}

	/**
	 * Caches the title-bar and tab views used by the tab and broadcast handlers; button1 starts
	 * invisible.
	 */
	private void init() {
		mFragmentManager = getSupportFragmentManager();
		mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
		titletext = (TextView) findViewById(R.id.title_tv);
		right_tv = (TextView) findViewById(R.id.right_tv);
		
		button1 = (Button) findViewById(R.id.button1);
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		left_address_tv = (TextView) findViewById(R.id.left_address_tv);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		rl_title_bar_right_img_rl=(RelativeLayout) findViewById(R.id.rl_title_bar_right_img_rl);
		right_tv=(TextView) findViewById(R.id.right_tv);
		right_img=(ImageView) findViewById(R.id.right_images);
		
		
		
		button1.setVisibility(View.INVISIBLE);
		iv_location = (ImageView) findViewById(R.id.iv_location);

		

	}

	/**
	 * 底部按钮点击监听事件，进行页面的跳转
	 */
	@Override
	public void onTabSelected(int index) {
		// Each call opens one transaction, hides the tab fragments already created, and replaces
		// the center layout with a newly created fragment for the index, so a tab's page is
		// rebuilt on every switch.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case ConstantValues.HOME_FRAGMENT_INDEX:
			// shopVisable first hides the back and right-image areas, so each case only turns on
			// what it needs.
			shopVisable();
			rl_location.setVisibility(View.VISIBLE);
			
			right_tv.setVisibility(View.GONE);
			iv_location.setImageResource(R.drawable.location);
			right_tv.setVisibility(View.VISIBLE);
			// Shows the cached count from getPeople. setClickable(false) keeps taps on the count
			// from reaching the publish listener that the release tab leaves on right_tv.
			right_tv.setText("在线人数:"+count+"人");
			right_tv.setClickable(false);
			titletext.setText("");
			// The location area shows the district name stored under Const.DISTRICT_NAME.
			left_address_tv.setText(Util.getStrmessage(Const.DISTRICT_NAME, MainActivity.this));
			homeFragment = new HomeFragment();
			transaction.replace(R.id.center_layout, homeFragment);
			break;
		case ConstantValues.ORDER_FRAGMENT_INDEX:
			shopVisable();	
			rl_location.setVisibility(View.GONE);
			right_tv.setVisibility(View.GONE);
			titletext.setText("物业管家");
			orderFragment = new OrderFragment();
			transaction.replace(R.id.center_layout, orderFragment);
			break;
		case ConstantValues.RELEASE_FRAGMENT_INDEX:
			shopVisable();	
			rl_location.setVisibility(View.GONE);
			titletext.setText("邻里交易");
			right_tv.setVisibility(View.VISIBLE);
			right_tv.setText("发布");
			right_tv.setClickable(true);
			// Tapping the publish text runs right, which checks login before opening the publish
			// page.
			right_tv.setOnClickListener(right);
			releaseFragment = new ReleaseFragment();
			transaction.replace(R.id.center_layout, releaseFragment);
			break;
		case ConstantValues.NEWS_FRAGMENT_INDEX:
			shopVisable();	
			rl_location.setVisibility(View.VISIBLE);
			iv_location.setImageResource(R.drawable.search_one);
			left_address_tv.setText("");
			titletext.setText("周边商圈");
			right_tv.setVisibility(View.GONE);
			newsFragment = new ShoppingFragment();
			transaction.replace(R.id.center_layout, newsFragment);
			// In the shopping tab the location area becomes a search entry. An empty stored user
			// id means not logged in, so a login popup is shown instead of opening search.
			rl_location.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					if("".equals(Util.getStrmessage(Const.USER_ID, MainActivity.this))){
						new Popupwindows_two(MainActivity.this, arg0);
					}else{
					Intent intent = new Intent(MainActivity.this, SearchShoppingActivity.class);
					startActivity(intent);
					}
				}
			});
			// The right-image area, hidden by shopVisable above, is shown again as a shopping-cart
			// button with the same login check.
			rl_title_bar_right_img_rl.setVisibility(View.VISIBLE);
			right_img.setVisibility(View.VISIBLE);
			right_img.setImageResource(R.drawable.shopping_car);
			rl_title_bar_right_img_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if("".equals(Util.getStrmessage(Const.USER_ID, MainActivity.this))){
						new Popupwindows_two(MainActivity.this, arg0);
					}else{
					Intent intent=new Intent (MainActivity.this,MyshopingcareActivity.class);
					startActivity(intent);
					}
				}
			});
			break;
		case ConstantValues.USER_CENTER_FRAGMENT_INDEX:
			shopVisable();	
			rl_location.setVisibility(View.GONE);	
			right_tv.setVisibility(View.GONE);
			titletext.setText("个人中心");
			userConterFragment = new UserConterFragment();
			transaction.replace(R.id.center_layout, userConterFragment);
			break;
		// An unknown index replaces nothing, so the commit only hides fragments, and the index is
		// still stored in mIndex.
		default:
			break;
		}
		// mIndex is set before the commit so that onResume and onSaveInstanceState see the new
		// tab.
		mIndex = index;
		// commitAllowingStateLoss lets the switch run from onResume or from a broadcast even after
		// state was saved, though that change is then not kept in the saved state.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Sets the two title-bar areas that only some pages use, back and right image, to gone.
	 */
	private void shopVisable(){
		rl_back.setVisibility(View.GONE);	
		rl_title_bar_right_img_rl.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏所有的Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only the five tab fragment fields are checked, and fields still null are skipped.
		if (newsFragment != null) {
			transaction.hide(newsFragment);
		}
		if (orderFragment != null) {
			transaction.hide(orderFragment);
		}
		if (releaseFragment != null) {
			transaction.hide(releaseFragment);
		}
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (userConterFragment != null) {
			transaction.hide(userConterFragment);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index is stored; onResume recreates the fragment for it through
		// onTabSelected.
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs before onResume, which then reselects the restored tab.
		mIndex = savedInstanceState.getInt("index");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of the back key counts, so holding the key down is not taken
		// as a second press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// Two presses within 2000 ms exit. For example, a press at t=10000 shows the hint and
			// stores 10000; a press at 11500 gives 1500, which is not over 2000, so the activity
			// finishes, while a press at 12500 gives 2500 and shows the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			}
			// Returning true consumes the back key, so the default back handling does not run.
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * A login event with widget code 1, 2 or 3 closes this screen; other codes are ignored.
	 */
	public void onEventMainThread(Loging_Event event) {
		if (event.getMwidget() == 2) {
			finish();
		}
		if (event.getMwidget() == 1) {
			finish();
		}
		if (event.getMwidget() == 3) {
			finish();
		}
	}

	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
			// Null info means there is no update to offer, so nothing is shown.
			if (info != null) {
				long appSize = info.getAppSize();
				info.getAppSname();
				String appVersionName = info.getAppVersionName();
				String appUrl = info.getAppUrl();
				String appChangeLog = info.getAppChangeLog();

				// CheckVerUtil gets the download URL and size, and its dialog shows the version
				// name and change log.
				CheckVerUtil mUpdateManager = new CheckVerUtil(MainActivity.this, appUrl, "煜桥管家", appSize);
				mUpdateManager.showVersionDlg(MainActivity.this, appVersionName, appChangeLog);

			}
		}
	}

	/**
	 * Action this activity's receiver listens for; the intent's "type" extra picks the page to
	 * open.
	 */
	private String ACTION_NAME_MAIN = "main_activity"; // 更改fragment actionName
	/**
	 * Action broadcast to the score-shop fragment to switch its list layout.
	 */
	private String ACTION_SCORESHOPEFRAGMENT_NAME="scoreshopfragment";//切换积分展示形式
	private String ACTION_NEARSHOP_NAME="nearshop";

	/**
	 * 未登录时弹出登录提示，否则进入发布页面
	 */
	public OnClickListener right = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// An empty stored user id is treated as logged out, so a login popup is shown instead
			// of the publish page.
			if ("".equals(Util.getStrmessage(Const.USER_ID, MainActivity.this))) {
				new Popupwindows_two(MainActivity.this, arg0);
			} else {
				Intent intent = new Intent(getApplicationContext(), LinlifabuActivity.class);
				intent.putExtra("Adress", "true");
				startActivity(intent);
			}
		}
	};
	/**
	 * Score-shop layout toggle: false means the default layout (type "1") and true means type "2".
	 * It keeps its value across broadcasts.
	 */
	private boolean isPinter=false;

	// 接收到刷新碎片广播后，进行页面的跳转（相应的Fragment）
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// isResume is read before the action check, so any broadcast received without the
			// extra resets it to true.
			isResume = intent.getBooleanExtra("isResume", true);
			// A type of 0, the default, matches no case, so only isResume changes.
			int type = intent.getIntExtra("type", 0);
			String typeId = intent.getStringExtra("typeId");
			if (action.equals(ACTION_NAME_MAIN)) {
				switch (type) {
				case 1://积分商城
					// Score shop: shows the back area, hides the location area, and turns the
					// right image into a layout toggle.
					rl_back.setVisibility(View.VISIBLE);
					rl_location.setVisibility(View.GONE);
					rl_title_bar_right_img_rl.setVisibility(View.VISIBLE);
					right_img.setVisibility(View.VISIBLE);
					right_img.setImageResource(R.drawable.shop_type_two);//默认展示方式
					rl_title_bar_right_img_rl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Each tap flips isPinter and broadcasts the new layout type as the
							// string "1" or "2", matching the icon shown.
							if(isPinter){
								right_img.setImageResource(R.drawable.shop_type_two);//默认展示方式
								Intent intent=new Intent (ACTION_SCORESHOPEFRAGMENT_NAME);
								intent.putExtra("type", "1");
								sendBroadcast(intent);
								isPinter=false;
							}else{
								right_img.setImageResource(R.drawable.shop_type_one);
								Intent intent=new Intent (ACTION_SCORESHOPEFRAGMENT_NAME);
								intent.putExtra("type", "2");
								sendBroadcast(intent);
								isPinter=true;
							}
						}
					});
					left_title_tv.setText("积分商城");
					// The page opens outside the tab flow, so mIndex and the tab bar highlight
					// stay unchanged.
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					hideFragments(transaction);
					scoreShopFragment = new ScoreShopFragment();
					transaction.replace(R.id.center_layout, scoreShopFragment);
					transaction.commitAllowingStateLoss();
					// Back commits a fresh home fragment and restores the home title-bar layout
					// without going through onTabSelected.
					rl_back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							FragmentTransaction transaction = mFragmentManager.beginTransaction();
							hideFragments(transaction);
							shopVisable();	
							rl_location.setVisibility(View.VISIBLE);					
							titletext.setText("");
							homeFragment = new HomeFragment();
							transaction.replace(R.id.center_layout, homeFragment);
							transaction.commitAllowingStateLoss();
						}
					});
					break;
				case 2://车辆信息
					// Vehicle info page, opened the same way as the score shop but without a
					// right-image button.
					rl_back.setVisibility(View.VISIBLE);
					rl_location.setVisibility(View.GONE);
					rl_title_bar_right_img_rl.setVisibility(View.GONE);
					left_title_tv.setText("车辆信息");
					FragmentTransaction transaction2 = mFragmentManager.beginTransaction();
					hideFragments(transaction2);
					carinfomationFragment = new CarInfomationFragment();
					transaction2.replace(R.id.center_layout, carinfomationFragment);
					transaction2.commitAllowingStateLoss();
					rl_back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							FragmentTransaction transaction = mFragmentManager.beginTransaction();
							hideFragments(transaction);
							shopVisable();	
							rl_location.setVisibility(View.VISIBLE);					
							titletext.setText("");
							homeFragment = new HomeFragment();
							transaction.replace(R.id.center_layout, homeFragment);
							transaction.commitAllowingStateLoss();
						}
					});
					break;
				case 3://新房推荐
					// New-home page, opened with the same back behavior as the other two broadcast
					// pages.
					rl_back.setVisibility(View.VISIBLE);
					rl_location.setVisibility(View.GONE);
					rl_title_bar_right_img_rl.setVisibility(View.GONE);
					left_title_tv.setText("新房推荐");
					FragmentTransaction transaction3 = mFragmentManager.beginTransaction();
					hideFragments(transaction3);
					newRoomFragment = new NewRoomFragment();
					transaction3.replace(R.id.center_layout, newRoomFragment);
					transaction3.commitAllowingStateLoss();
					rl_back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							FragmentTransaction transaction = mFragmentManager.beginTransaction();
							hideFragments(transaction);
							shopVisable();	
							rl_location.setVisibility(View.VISIBLE);					
							titletext.setText("");
							homeFragment = new HomeFragment();
							transaction.replace(R.id.center_layout, homeFragment);
							transaction.commitAllowingStateLoss();
						}
					});
					break;
				default:
					break;
				}
			}
		}
	};

	/** 注册碎片广播 */
	public void registerBoradcastReceiver() {
		// Only ACTION_NAME_MAIN is registered; the receiver is removed again in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME_MAIN);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
