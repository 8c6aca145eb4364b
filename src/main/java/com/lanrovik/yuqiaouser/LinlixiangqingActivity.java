/*
 * Shows a detail screen for one post. It reads the post id and author id from the launching
 * Intent, posts the id to Const.linli_xiangqing, and fills the header, image grid and reply list
 * from the JSON response. Network callbacks pass the UTF-8 response text to a Handler, and all
 * parsing and view updates happen in handleMessage. If the author matches the stored USER_ID, a
 * delete button is shown; it posts to Const.linli_tieshang, then broadcasts Loging_Event(7) and
 * closes the screen. Other users get a report popup whose four buttons send type codes 0 to 3 to
 * Const.report, and a Loging_Event with code 8 triggers a refetch.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.linli_two_Adapter;
import com.lanrovik.yuqiaouser.adapter.linliall_imagexiangqing_Adapter;
import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.linli_all_image;
import com.lanrovik.yuqiaouser.bean.linli_all_two;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.lanrovik.yuqiaouser.view.NoScrollListview;
import com.lanrovik.yuqiaouser.view.RoundImageView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinlixiangqingActivity extends Activity {

	/** View对象 */
	private String lin_id;
	/**
	 * Author id from the "Linli_userID" extra. It must be present, because selectview calls equals
	 * on it without a null check.
	 */
	private String lin_userid;
	private ScrollView xiang_scloview;
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView lin_name;
	private TextView lin_time;
	private TextView lin_stauts;
	private TextView lin_title;
	private TextView lin_content;
	private RoundImageView lin_image;
	private NoScrollGridView listview_xiangtop;
	private NoScrollListview listview_huifu;
	private RelativeLayout dibu_reout;
	private RelativeLayout lianxi_phone;
	private RelativeLayout liji_huifu;
	private RelativeLayout relout_jubao;
	private Button delect;
	

	/** String对象 */
	private String Linli_shouji;

	/** 集合对象 */
	private List<linli_all_image> beans;
	/**
	 * Both lists are rebuilt on every successful detail response, so a reload replaces the shown
	 * images and replies rather than appending to them.
	 */
	private List<linli_all_two> beans_two;

	/** 适配器 */
	private linliall_imagexiangqing_Adapter mAdapter;
	private linli_two_Adapter mAdapter_two;
	
	/**
	 * Bound inside popupwindows_kefu each time that popup is created, so it refers to the most
	 * recently opened popup.
	 */
	private TextView phone_hao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linlixiangqing);
		// Registered before the first request and unregistered in onDestroy, so Loging_Event
		// deliveries reach only a live screen.
		EventBus.getDefault().register(this);
		selectview();
		// The loading indicator shown here is closed through HTTP.didloadlog in the request's
		// failure callback or in the handler's result branches.
		HTTP.showloadlog(this, "获取数据中....");
		addData();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Only widget code 8 triggers a refetch. Other codes, including the 7 this screen posts after
	 * a delete, are ignored here.
	 */
	public void onEventMainThread(Loging_Event event){
		if(event.getMwidget() == 8){
			addData();
		}
	}
	

	/**
	 * 初始化控件
	 */
	private void selectview() {
		lin_id = getIntent().getStringExtra("Linli_ID");
		lin_userid = getIntent().getStringExtra("Linli_userID");
		// The post id is stored under Const.Tie_ID before the views are bound, so later code
		// reading that key sees this post.
		Util.saveStrmessage(Const.Tie_ID, lin_id, getApplicationContext());
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		lin_name = (TextView) findViewById(R.id.textView_linli_xiangxiname);
		lin_time = (TextView) findViewById(R.id.textView_linli_xiangxitime);
		lin_stauts = (TextView) findViewById(R.id.textView_linli_xiangxistatus);
		lin_title = (TextView) findViewById(R.id.textView_linli_xiangxititle);
		lin_content = (TextView) findViewById(R.id.textView_linli_xiangxicontent);
		lin_image = (RoundImageView) findViewById(R.id.roundImageView_linli_xiangxitouxiang);
		listview_xiangtop = (NoScrollGridView) findViewById(R.id.listview_linli_xiangxiimage);
		listview_huifu = (NoScrollListview) findViewById(R.id.listview_linli_huifu);
		lianxi_phone = (RelativeLayout) findViewById(R.id.yijian_lianxi);
		xiang_scloview = (ScrollView) findViewById(R.id.linli_xiangqin_scolview);
		dibu_reout = (RelativeLayout) findViewById(R.id.dibu_relout);
		liji_huifu = (RelativeLayout) findViewById(R.id.button_liji_huifu);
		delect = (Button) findViewById(R.id.button_delect_linli);
		relout_jubao = (RelativeLayout) findViewById(R.id.relout_xiangqing_jubao);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("邻里详情");
		rl_back.setOnClickListener(back);
		lianxi_phone.setOnClickListener(phone);
		liji_huifu.setOnClickListener(liji);
		delect.setOnClickListener(dele);
		relout_jubao.setOnClickListener(jubao);
		
		// The owner check compares the author id with the value stored under Const.USER_ID. The
		// owner gets the delete button and loses the bottom bar; anyone else gets the report entry
		// instead.
		if(lin_userid.equals(Util.getStrmessage(Const.USER_ID, getApplicationContext()))){
			dibu_reout.setVisibility(View.GONE);
			delect.setVisibility(View.VISIBLE);
		}else{
			relout_jubao.setVisibility(View.VISIBLE);
		}
		
	}
	
	public OnClickListener jubao = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup shows itself from its constructor, so creating it is enough.
			new popupwindows_jubao(getApplicationContext(), relout_jubao);
		}
	};

	public OnClickListener back = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	public OnClickListener dele = new OnClickListener() {
		@Override
		public void onClick(View v) {
			linli_tie_shangchu(lin_id);
		}
	};
	
	public OnClickListener phone = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The extra is read again on each tap, before the popup is constructed, because the
			// constructor copies Linli_shouji into its text view.
			Linli_shouji= getIntent().getStringExtra("Linli_phone");
			new popupwindows_kefu(getApplicationContext(), lianxi_phone);
		}
	};
	
	public OnClickListener liji = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The reply screen gets this post's id and empty L_ID and B_ID extras.
			Intent i1 = new Intent(getApplicationContext(),LinlihuifuActivity.class);
			i1.putExtra("Linli_ID", lin_id);
			i1.putExtra("L_ID", "");
			i1.putExtra("B_ID", "");
			startActivity(i1);
		}
	};
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.linlixiangqing, menu);
		return true;
	}

	
	/**
	 * 请求邻里帖子详情
	 */
	private void addData() {
		RequestParams params = new RequestParams();
		// Only the post id is sent. A success response goes to handler with what = 1, and a
		// failure just closes the loading indicator without a message.
		params.put("id", lin_id);
		HTTP.post(Const.linli_xiangqing, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg = new Message();
							msg.obj = resultstr;
							msg.what = 1;
							// The text is handed to the Handler so that parsing and view changes
							// run in handleMessage.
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String resultstr = msg.obj.toString();
				System.out.println("打印=====邻里数据>>>>>>" + resultstr);
				if (resultstr != null) {
					JSONObject jsonObject = new JSONObject(resultstr);
					// Any result other than "success" closes the loading indicator and shows the
					// server's "message" field. A missing key or malformed JSON throws and ends in
					// the outer catch.
					if (jsonObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						JSONObject jsonObject_two = new JSONObject(
								jsonObject.getString("info"));
						lin_name.setText(URLDecoder.decode(
								jsonObject_two.getString("userName"), "UTF-8"));
						lin_time.setText(URLDecoder.decode(
								jsonObject_two.getString("createDate"), "UTF-8"));
						// The status text is used without URL decoding, unlike the other fields.
						// An empty status stays empty, "二手转让" is shortened to "二手", and any other
						// value is shown as is.
						if(jsonObject_two.getString("status").equals("")){
							lin_stauts.setText("");
						}else if(jsonObject_two.getString("status").equals("二手转让")){
							lin_stauts.setText("二手");
						}else{
							lin_stauts.setText(jsonObject_two.getString("status"));
						}
						lin_title.setText(URLDecoder.decode(
								jsonObject_two.getString("title"), "UTF-8"));
						lin_content.setText(URLDecoder.decode(
								jsonObject_two.getString("content"), "UTF-8"));
						ImageLoader.getInstance().displayImage(
								jsonObject_two.getString("userImage"), lin_image,
								Util.lunbo(R.drawable.item_icon1));
						// Images and replies are parsed in separate try blocks, so a bad "images"
						// value still leaves the replies shown, and the reverse.
						try {
							beans = new ArrayList<linli_all_image>();
							// The "images" value is a JSON array of path strings; for example
							// ["a.jpg","b.jpg"] gives two linli_all_image items in that order.
							JSONArray jsonArray = new JSONArray(
									jsonObject_two.getString("images"));
							System.out.println("打印图片======>>>>>>>不为空"
									+ jsonArray.length());
							for (int j = 0; j < jsonArray.length(); j++) {
								linli_all_image newsInfo1 = new linli_all_image();
								newsInfo1.setImageString(jsonArray.getString(j));
								System.out.println("打印====图片路径>>>>>"
										+ jsonArray.getString(j));
								beans.add(newsInfo1);
							}
							mAdapter = new linliall_imagexiangqing_Adapter(
									LinlixiangqingActivity.this, beans);
							listview_xiangtop.setAdapter(mAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							beans_two = new ArrayList<linli_all_two>();
							JSONArray jsonArray_two = new JSONArray(
									jsonObject_two.getString("replys"));
							System.out.println("打印图片======>>>>>>>不为空"
									+ jsonArray_two.length());
							for (int j = 0; j < jsonArray_two.length(); j++) {
								JSONObject newsInfoLeftObject = jsonArray_two
										.getJSONObject(j);
								linli_all_two newsInfo1 = new linli_all_two();
								// A missing or JSON-null "comment" or "reply" becomes "". For
								// example, {"comment":"hi"} yields comment "hi" and reply "".
								newsInfo1.setComment(newsInfoLeftObject
										.isNull("comment") ? "" :
											newsInfoLeftObject.getString("comment"));
								newsInfo1.setReply(newsInfoLeftObject
										.isNull("reply") ? "" :
											newsInfoLeftObject.getString("reply"));
								beans_two.add(newsInfo1);
							}
							mAdapter_two = new linli_two_Adapter(
									getApplicationContext(), beans_two);
							listview_huifu.setAdapter(mAdapter_two);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} else {
					HTTP.didloadlog();
					Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sums the measured height of one fresh view per adapter item, plus one divider between each
	 * pair of items. It then applies the total to the scroll view's layout params, not the list's.
	 * For example, 3 items of 100 px with a 2 px divider give 300 + 2 × 2 = 304. With zero items
	 * the sum is 0 plus minus one divider height, and a list without an adapter leaves the layout
	 * untouched.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,
			ScrollView scrollView) {
		if (listView != null) {
			// 获取listView的adapter
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// 这个方法会够强制的去调用子组件的measure方法，根据传入的宽和高，来计算子组件的宽和高（getMeasuredWidth／getMeasuredHeight）
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			// 获取ListView的布局参数
			ViewGroup.LayoutParams params = scrollView.getLayoutParams();
			// 最后为了ListView能够正常的显示，需要把分割线的高度也计算出来：
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// The new height takes effect only once it is set back as the layout params.
			scrollView.setLayoutParams(params);
		}
	}
	/**
	 * Sends the post id and the chosen type code. The popup is dismissed whether the server result
	 * is "success" or not, and both branches show the server's message. If the response cannot be
	 * parsed, the exception is caught and the popup stays open.
	 */
	protected void juBao(String type, final popupwindows_jubao window) {
		HTTP.showdialog(this, "正在举报中");
		RequestParams params = new RequestParams();
		params.put("id", lin_id);
		params.put("type", type);
		HTTP.post(Const.report, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// The dialog from HTTP.showdialog is closed before parsing, so it
							// closes even when parsing throws.
							HTTP.diddialog();
							String content = new String(responseBody, "UTF-8");
							if (content != null) {
								try {
									AddShopCarResultBean addShopCarResultBean = GsonUtils
											.json2Bean(content, AddShopCarResultBean.class);
									if ("success".equals(addShopCarResultBean.result)) {
										Toast.makeText(LinlixiangqingActivity.this, 
												addShopCarResultBean.message, Toast.LENGTH_SHORT).show();
										window.dismiss();
									} else {
										Toast.makeText(LinlixiangqingActivity.this, 
												addShopCarResultBean.message, Toast.LENGTH_SHORT).show();
										window.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									Toast.makeText(LinlixiangqingActivity.this, "服务器异常", Toast.LENGTH_SHORT)
											.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure closes the dialog but leaves the report popup open, so
						// the user can pick a type again.
						HTTP.diddialog();
						Toast.makeText(LinlixiangqingActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Sends only the id; the response text goes to handler_two with what = 1.
	 */
	private void linli_tie_shangchu(String Din_ID) {
		RequestParams params = new RequestParams();
		params.put("id", Din_ID);
		HTTP.post(Const.linli_tieshang, params,
		new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					handler_two.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("========打印========");
				HTTP.didloadlog();
			}
		});
	}
	@SuppressLint("HandlerLeak")
	Handler handler_two = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result_two = msg.obj.toString();
				if (result_two != null) {
					System.out.println("打印======>>>>>>>>>" + result_two);
					try {
						JSONObject jsonObject = new JSONObject(result_two);
						// On success, the server message is shown, Loging_Event(7) is broadcast to
						// other subscribers, and this screen finishes. On any other result it
						// stays open and shows the message.
						if (jsonObject.getString("result").equals("success")) {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							EventBus.getDefault().post(new Loging_Event(7));
							finish();
						} else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// A malformed response still closes the loading indicator, but no message
						// is shown.
						e.printStackTrace();
						HTTP.didloadlog();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * A full-screen popup anchored at the bottom of the given view. It shows the stored phone text
	 * and offers to open the dialer with it.
	 */
	public class popupwindows_kefu extends PopupWindow {

		public popupwindows_kefu(Context context, View parent) {

			View view = View
					.inflate(context, R.layout.popupwindows_kefu, null);
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			RelativeLayout pop = (RelativeLayout) view
					.findViewById(R.id.RelativeLayout_username);
			pop.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// Setting a background drawable, combined with setOutsideTouchable, lets taps outside
			// the content dismiss the popup on PopupWindow.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The popup is shown before its buttons are wired. The listeners are attached right
			// after, in the same call, before the user can tap.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.button_quxiao);
			Button bt2 = (Button) view.findViewById(R.id.button_queding);
			
			phone_hao = (TextView) view.findViewById(R.id.textView_kefu_phone);
			phone_hao.setText(Linli_shouji);
			
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupwindows_kefu.this.dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty string shows a "not found" toast instead of dialing. This branch
					// expects Linli_shouji to be non-null.
					if(Linli_shouji.equals("")){
						Toast.makeText(getApplicationContext(), "未找到联系方式", Toast.LENGTH_LONG).show();
					}else{
						// ACTION_DIAL only opens the dialer with the number filled in and places
						// no call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
								+ Linli_shouji));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 开启新栈
						startActivity(intent);
					}
				}
			});
		}
	}
	/**
	 * A report popup with one cancel button and four choice buttons. Each choice calls juBao with
	 * a fixed type code and passes this popup so juBao can dismiss it.
	 */
	public class popupwindows_jubao extends PopupWindow{
		public popupwindows_jubao(Context context, View parent) {
			
			View view = View.inflate(context, R.layout.item_popupwindows_jubao, null);
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
			RelativeLayout pop = (RelativeLayout) view.findViewById(R.id.Relout_popu);
			pop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button quxiao = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			Button guanggao = (Button) view.findViewById(R.id.button_guanggao);
			Button zhengzhi = (Button) view.findViewById(R.id.button_zhengzhi);
			Button seqing = (Button) view.findViewById(R.id.button_seqing);
			Button fangan = (Button) view.findViewById(R.id.button_fanggan);
			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupwindows_jubao.this.dismiss();
				}
			});
			
			guanggao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The four choice buttons send the codes "0", "1", "2" and "3" in the order
					// they are wired.
					juBao("0",popupwindows_jubao.this);
				}
			});
			
			zhengzhi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					juBao("1",popupwindows_jubao.this);
				}
			});
			
			seqing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					juBao("2",popupwindows_jubao.this);
				}
			});
			
			fangan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					juBao("3",popupwindows_jubao.this);
				}
			});
			
		}
	}
}
