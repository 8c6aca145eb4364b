/*
 * Shows two embedded activities as the two pages of a NoScrollViewPager, with two tab headers and
 * a half-width cursor image that slides under the selected one. A LocalActivityManager created in
 * onViewCreated starts both activities, and the fragment forwards its resume, pause and
 * view-destroy calls to it. Tapping the first tab again while it is selected opens a full-screen
 * category popup. The chosen category is saved under Const.LINLI_TOP, shown as the first tab's
 * text, and announced as Loging_Event(20) on the default EventBus. When the view is built, the
 * user id is posted to the server, and the Handler shows the returned count in a badge that opens
 * LinlihuitieActivity.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.adapter.Linli_top_Adapter;
import com.lanrovik.yuqiaouser.bean.linli_top_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.lanrovik.yuqiaouser.view.NoScrollViewPager;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseFragment extends BaseFragment {
	private static final String TAG = "FriendFragment";
	private TextView t1;
	private Context mContext;
	private int page = 0;
	/**
	 * Tells whether the next tap on the first tab opens the popup. A tap on the second tab clears
	 * it, and the next first-tab tap sets it again without opening anything.
	 */
	private boolean state = true;

	private RelativeLayout t2;
	private ImageView cursor;
	TabHost tabHost = null;
	NoScrollViewPager pager = null;
	/**
	 * How far the cursor travels between tabs, in pixels; InitImageView sets it to half the screen
	 * width.
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently sits under; onPageSelected compares against it to choose the
	 * direction of the slide.
	 */
	private int currIndex = 0;
	private TextView linli_num;
	private TextView right_title;
	private List<linli_top_bean> beans_one;
	private Linli_top_Adapter top_adapter;
	private RelativeLayout relout_yincang;
	private TextView shuliang;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	/**
	 * Owns the two embedded activities whose decor views become the pager pages; it exists only
	 * from onViewCreated on.
	 */
	LocalActivityManager manager = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is what lets onEventMainThread receive Loging_Event. It is undone in
		// onDestroy, so a view rebuilt from the back stack does not register again.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_release, container,
				false);
		mContext = getActivity();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The manager must exist before initPagerViewer, because getView starts the embedded
		// activities through it. initTextView must run before InitImageView, which colours t1 and
		// linli_num.
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		initViews(view);
		initTextView(view);
		initPagerViewer(view);
		InitImageView(view);
		linli_huoqu_numer();
	}

	private void initViews(View view) {
	}

	@SuppressLint("ResourceAsColor")
	private void initTextView(View view) {
		t1 = (TextView) view.findViewById(R.id.text1_dingdan);
		t2 = (RelativeLayout) view.findViewById(R.id.text2_dingdan);
		linli_num = (TextView) view.findViewById(R.id.textView_linli_wode);
		shuliang = (TextView) view.findViewById(R.id.textView_numerlinli);
		relout_yincang = (RelativeLayout) view.findViewById(R.id.text2_wode_yingcnag);
		// When the stored user id is empty, the placeholder layout takes t2's place. Tapping it
		// opens Popupwindows_two instead of switching to the second page.
		if("".equals(Util.getStrmessage(Const.USER_ID, mContext))){
			relout_yincang.setVisibility(View.VISIBLE);
			t2.setVisibility(View.GONE);
		}
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		shuliang.setOnClickListener(numer);
		relout_yincang.setOnClickListener(yincang);
	}

	private void initPagerViewer(View view) {
		pager = (NoScrollViewPager) view.findViewById(R.id.viewpage_linli_xinxi);
		ArrayList<View> list = new ArrayList<View>();
		Intent intent1 = new Intent(mContext,LinlijiaoyiquanbuActivity.class);
		// "A" and "B" are the ids the manager keeps the two activities under; each is started
		// once, when the view is built.
		list.add(getView("A", intent1));
		Intent intent2 = new Intent(mContext,LinlijiaoyiwodeActivity.class);
		list.add(getView("B", intent2));
		pager.setAdapter(new MyPagerAdapter(list));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@SuppressWarnings("deprecation")
	private void InitImageView(View view) {
		cursor = (ImageView) view.findViewById(R.id.cursor_dingdan);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		android.view.ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		// The cursor spans one tab: on a 1080-pixel-wide screen it is 540 wide, and offset is also
		// 540.
		lp.width = screenW / 2;
		cursor.setLayoutParams(lp);
		offset = (screenW / 2);
		// Orange marks the selected tab's label and grey the other one; onPageSelected swaps the
		// two.
		t1.setTextColor(Color.rgb(239, 135, 66));
		linli_num.setTextColor(Color.rgb(121, 126, 137));
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Trace: tap tab 1, so state is false; tap tab 0, which shows page 0 and sets state true
		 * with no popup; tap tab 0 again, which opens the popup.
		 */
		public void onClick(View v) {
			pager.setCurrentItem(index);
			if (index == 0) {
				if (state) {
					new popupwindows(getActivity(), t1);
				} else {
					state = true;
				}
			} else {
				state = false;
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The cursor only moves when the page differs from currIndex. Going from 1 to 0 on a 1080
		 * screen it animates from x=540 to 0 and the label colours swap.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (1 == currIndex) {
					animation = new TranslateAnimation(offset, 0, 0, 0);
					t1.setTextColor(Color.rgb(239, 135, 66));
					linli_num.setTextColor(Color.rgb(121, 126, 137));
				}
				break;
			case 1:
				if (0 == currIndex) {
					animation = new TranslateAnimation(0, offset, 0, 0);
					t1.setTextColor(Color.rgb(121, 126, 137));
					linli_num.setTextColor(Color.rgb(239, 135, 66));
				}
				break;
			}
			currIndex = arg0;
			// Fill-after keeps the cursor at its end position once the 300 ms translation
			// finishes; the image itself never moves.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("打印===滑动>>>22");
		}

		public void onPageScrollStateChanged(int arg0) {
			System.out.println("打印===滑动>>>11");
		}
	}

	/**
	 * Serves a fixed list of already-built views instead of creating pages: views are added to the
	 * pager when shown and removed when dropped, then reused.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			ViewPager pViewPager = ((ViewPager) arg0);
			pViewPager.addView(list.get(arg1));
			// The view itself is the page key, which is why isViewFromObject can compare by
			// identity.
			return list.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private View getView(String id, Intent intent) {
		// Starts the activity inside the manager and returns its window's root view so it can be
		// placed in the pager.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		manager.dispatchDestroy(getActivity().isFinishing());// 嵌入的两页随本页的视图关闭，离开事件总线
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Embedded activities get the fragment's resume and pause, so they are active only while
		// the fragment is.
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		manager.dispatchPause(getActivity().isFinishing());
		super.onPause();
	}

	/**
	 * Receives every Loging_Event on the main thread, including the one the popup posts, but only
	 * reads the widget value.
	 */
	public void onEventMainThread(Loging_Event event) {
		event.getMwidget();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result_two = msg.obj.toString();
				if (result_two != null) {
					System.out.println("打印======>>>>>>>>>" + result_two);
					try {
						JSONObject jsonObject = new JSONObject(result_two);
						// A reply counts only if "result" is "success". The badge text is the
						// "count" field of the nested "info" object; "0" hides the badge. Every
						// branch, and a parse error, calls HTTP.didloadlog.
						if (jsonObject.getString("result").equals("success")) {
							HTTP.didloadlog();
							JSONObject jsonObject1 = new JSONObject(jsonObject.getString("info"));
							if (jsonObject1.getString("count").equals("0")) {
								shuliang.setVisibility(View.GONE);
							}else{
								shuliang.setVisibility(View.VISIBLE);
								shuliang.setText(new JSONObject(jsonObject.getString("info")).getString("count"));
							}
						} else {
							HTTP.didloadlog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						HTTP.didloadlog();
					}
				}
				break;
			}
		}
	};

	private void linli_huoqu_numer() {
		RequestParams params = new RequestParams();
		// Sends the stored user id; the reply is passed to the handler as a what=1 message.
		params.put("userId", Util.getStrmessage(Const.USER_ID, getActivity()));
		HTTP.post(Const.linli_huoqu_numer, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String resultstr = new String(arg2, "UTF-8");
							Log.e("result", resultstr);
							Message msg = new Message();
							msg.obj = resultstr;
							msg.what = 1;
							// The decoded body text travels as msg.obj; the handler parses it.
							handler.sendMessage(msg);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						System.out.println("========打印========");
						// On failure the badge keeps whatever state the layout or an earlier reply
						// gave it.
						HTTP.didloadlog();
					}
				});
	}

	/**
	 * Tapping the count badge opens the LinlihuitieActivity screen.
	 */
	public View.OnClickListener numer = new View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(getActivity(),
					LinlihuitieActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * The constructor does all the work: it builds, shows and wires the popup, so creating the
	 * object is enough to display it over the given parent view.
	 */
	public class popupwindows extends PopupWindow {

		public popupwindows(Context context, View parent) {
			View view = View.inflate(context, R.layout.item_popupwindow_top,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			RelativeLayout pop = (RelativeLayout) view.findViewById(R.id.ll_popup);
			pop.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));
			
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown at the top of the parent and filling the screen, with focus, so a tap outside
			// the content can reach the window.
			showAtLocation(parent, Gravity.TOP, 0, 0);
			update();
			NoScrollGridView gv_linli_top = (NoScrollGridView) view
					.findViewById(R.id.select_linli_top);
			
			beans_one = new ArrayList<linli_top_bean>();
			// Builds the six categories in a fixed order, all unselected; position 0, "全部", means
			// all categories.
			for (int j = 0; j < 6; j++) {
				linli_top_bean newsInfo = new linli_top_bean();
				 if (j == 0) {
					newsInfo.setLeimu("全部");
					newsInfo.setTorF(false);
					beans_one.add(newsInfo);
				} 
				if (j == 1) {
					newsInfo.setLeimu("家装家饰");
					newsInfo.setTorF(false);
					beans_one.add(newsInfo);
				}
				if (j == 2) {
					newsInfo.setLeimu("数码电器");
					newsInfo.setTorF(false);
					beans_one.add(newsInfo);
				}
				if (j == 3) {
					newsInfo.setLeimu("车辆信息");
					newsInfo.setTorF(false);
					beans_one.add(newsInfo);
				}
				if (j == 4) {
					newsInfo.setLeimu("房屋信息");
					newsInfo.setTorF(false);
					beans_one.add(newsInfo);
				}

				if (j == 5) {
					newsInfo.setLeimu("其他");
					newsInfo.setTorF(false);
					beans_one.add(newsInfo);
				}

			}
			top_adapter = new Linli_top_Adapter(context, beans_one);
			gv_linli_top.setAdapter(top_adapter);
			gv_linli_top
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long arg3) {
							System.out.println("==============执行状态=============="
									+ position);
							linli_top_bean bean = beans_one.get(position);
							// Only the chosen item is flagged and item 0's flag cleared; the list
							// is rebuilt unselected each time the popup opens.
							beans_one.get(0).setTorF(false);
							bean.setTorF(true);
							t1.setText(beans_one.get(position).getLeimu());
							if (beans_one.get(position).getLeimu()
									.equals("全部")) {
								// Choosing "全部" stores an empty string under Const.LINLI_TOP; any
								// other choice stores its category name.
								Util.saveStrmessage(Const.LINLI_TOP, "",
										getActivity());
							} else {
								Util.saveStrmessage(Const.LINLI_TOP,
										beans_one.get(position).getLeimu(),
										getActivity());
							}
							top_adapter.notifyDataSetChanged();
							dismiss();
							// Fired after the popup is dismissed, so listeners can pick up the
							// newly stored Const.LINLI_TOP value.
							EventBus.getDefault().post(new Loging_Event(20));
						}
					});
		}

	}
	
	/**
	 * Click handler for the placeholder layout that initTextView shows in t2's place.
	 */
	public View.OnClickListener yincang = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			new Popupwindows_two(mContext, arg0);
		}
	};
}
