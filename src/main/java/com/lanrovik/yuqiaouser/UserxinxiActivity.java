/*
 * Shows and edits the user's profile (avatar, nickname, birthday) and the user's houses, keyed by
 * the user id read through Util. onCreate looks up the views, then starts two concurrent requests:
 * the profile fetch and a room lookup. Every profile request (fetch, avatar, nickname or birthday
 * change) posts its raw response as what=2 to handler, which parses it, fills the views, stores
 * values through Util and rebuilds the house grid. The room lookup goes to handler_two, which only
 * shows or hides the add-house row. The field pan records which edit was sent last, and EventBus
 * event 105 triggers a refetch between the register in onCreate and the unregister in onDestroy.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.starchef.wheelview.adapter.ArrayWheelAdapter;
import com.lanrovik.starchef.wheelview.adapter.NumericWheelAdapter;
import com.lanrovik.starchef.wheelview.OnWheelChangedListener;
import com.lanrovik.starchef.wheelview.OnWheelScrollListener;
import com.lanrovik.starchef.wheelview.WheelView;
import com.lanrovik.yuqiaouser.adapter.userfang_Adapter;
import com.lanrovik.yuqiaouser.bean.userfang_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Base64Coder;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.lanrovik.yuqiaouser.view.RoundImageView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserxinxiActivity extends Activity {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView phone_xinxi, user_nicheng,xuanze_time;
	private RoundImageView heard_image;
	private NoScrollGridView userfan_listview;

	private RelativeLayout user_name, Relout_time,relativeLayout1;
	/**
	 * Replaced with a new list on every what=2 message, so the grid shows only the houses from the
	 * latest response.
	 */
	private ArrayList<userfang_bean> beans_one;
	private userfang_Adapter fang_adapter;
	private RelativeLayout add_fanchan;

	/**
	 * Bitmap returned by the crop activity in its "data" extra; it is compressed to JPEG before
	 * upload.
	 */
	private Bitmap bitmap;
	/**
	 * Points at StarChef/HEADIMAGE.jpg on external storage, the same file the camera button asks
	 * the camera to write.
	 */
	private File tempFile;
	/**
	 * Base64 text of the cropped avatar JPEG, built in onActivityResult and sent as the "image"
	 * parameter.
	 */
	private String picStr;
	/**
	 * "0" until an edit is sent; "1" after an avatar or nickname change and "2" after a birthday
	 * change. handler reads it to decide on the toast, on caching image and name, and on
	 * finishing.
	 */
	private String pan = "0";
	
	private int yy, mm ,dd ;
	/**
	 * Year, month and day as text, joined into the birthday string when the dialog's OK button is
	 * pressed; each is set when the dialog opens and again when its wheel stops scrolling.
	 */
	private String cyy , cmm,cdd;
	private String begin_time = "null";
	View contentView;
	private boolean scrolling = false;
	private Button button_ok,button_wc;
	private Dialog alertDialog;
	private int pingpai_id;
	private int leixing_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userxinxi);
		// The loading dialog stays up until a handler or an onFailure callback calls
		// HTTP.didloadlog.
		HTTP.showloadlog(UserxinxiActivity.this, "获取个人信息中....");
		// Registered before any request starts, so a 105 event can arrive while this screen is
		// open; onDestroy must unregister it.
		EventBus.getDefault().register(UserxinxiActivity.this);

		// Views are looked up and assigned before the requests start, so the handlers that fill
		// them find the fields set.
		selectview();
		addData_userxinxi();
		addData();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(UserxinxiActivity.this);
		super.onDestroy();
	}
	/**
	 * EventBus delivers to this method on the main thread by name; only an event whose
	 * getMwidget() is 105 refetches the profile, and every other value is ignored.
	 */
	public void onEventMainThread(Loging_Event event) {
		if ((event.getMwidget()==105)) {
			addData_userxinxi();
		}
	}
	/**
	 * Binds every view field, sets the title and the five click listeners, and shows the avatar
	 * URL cached under USER_IMAGE, with item_icon1 passed through Util.lunbo as the display
	 * option.
	 */
	private void selectview() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		phone_xinxi = (TextView) findViewById(R.id.textView_phone_xinxi);
		user_nicheng = (TextView) findViewById(R.id.editText_nichen_xinxi);
		heard_image = (RoundImageView) findViewById(R.id.imageView_userxinxi_heard);
		userfan_listview = (NoScrollGridView) findViewById(R.id.listView_userxinxi_fanchan);
		user_name = (RelativeLayout) findViewById(R.id.relativeLayout_xiugai_nicheng);
		Relout_time = (RelativeLayout) findViewById(R.id.relativeLayout_chosetime);
		xuanze_time = (TextView) findViewById(R.id.textView_xuanze_time);
		add_fanchan = (RelativeLayout) findViewById(R.id.relativeLayout_addfang_chang);
		relativeLayout1=(RelativeLayout)findViewById(R.id.relativeLayout1);
		//左上角监听
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("个人信息");
		rl_back.setOnClickListener(back);
		relativeLayout1.setOnClickListener(heard);
		user_name.setOnClickListener(name);
		Relout_time.setOnClickListener(chose);
		add_fanchan.setOnClickListener(add);
		ImageLoader.getInstance().displayImage(
				Util.getStrmessage(Const.USER_IMAGE, getApplicationContext()),heard_image, Util.lunbo(R.drawable.item_icon1));
	}
	/**
	 * 跳转到添加房产
	 */
	public OnClickListener add = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(getApplicationContext(), AddfangchanActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * 修改生日
	 */
	public OnClickListener chose = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			enterDialg();
		}
	};
	/**
	 * 返回监听
	 */
	public OnClickListener back = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 选择头像
	 */
	public OnClickListener heard = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // The popup shows itself from its constructor, so no reference is kept; the
			 // activity's onActivityResult receives whatever it starts.
			 new popupwindows(UserxinxiActivity.this,heard_image);
		}
	};
	/**
	 * 选择昵称
	 */
	public OnClickListener name = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // Also shows itself on construction; its confirm button sets pan to "1" and sends the
			 // new name.
			 new popupwindows_username(UserxinxiActivity.this, user_name);
		}
	};
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch the views. Only what=2 is handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				beans_one = new ArrayList<userfang_bean>();
				String result_there=msg.obj.toString();
				if (result_there != null) {
					System.out.println("打印======there>>>>>>>>>"+result_there);
					try {
						JSONObject jsonObject=new JSONObject(result_there);
						// On "success" the loader is dismissed and the views are refreshed; any
						// other result shows the server's "message" text as a toast.
						if (jsonObject.getString("result").equals("success")) {
							HTTP.didloadlog();
							String result=jsonObject.getString("info");
							JSONObject jsonObject_two=new JSONObject(result);
							ImageLoader.getInstance().displayImage(jsonObject_two.getString("image"), heard_image, Util.lunbo(R.drawable.item_icon1));
							phone_xinxi.setText(Util.getStrmessage(Const.USER_PHONE, getApplicationContext()));
							user_nicheng.setText(jsonObject_two.getString("name"));
							// An empty birthday shows the "请选择" prompt in its place.
							if (jsonObject_two.getString("birthday").equals("")) {
								xuanze_time.setText("请选择");
							}else {
									xuanze_time.setText(jsonObject_two.getString("birthday"));
							}
							// After an avatar or nickname edit, the returned image and name are
							// cached under USER_IMAGE and USER_NAME, where selectview and the
							// nickname popup read them.
							if (pan.equals("1")) {
								Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
								Util.saveStrmessage(Const.USER_IMAGE, jsonObject_two.getString("image"), getApplicationContext());
								Util.saveStrmessage(Const.USER_NAME, jsonObject_two.getString("name"), getApplicationContext());
								
							}
							if (pan.equals("2")) {
								Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
							}
							// houseInfo arrives as a string holding a JSON array and is parsed a
							// second time.
							JSONArray jsonArray=new JSONArray(jsonObject_two.getString("houseInfo"));
							System.out.println("打印长度========>>>>>>>>>>>"+jsonArray.length());
							if (jsonArray!=null) {
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
									userfang_bean newsInfo1=new userfang_bean();
									// These four stores run once per house, so after the loop they
									// hold the values of the last entry in the array.
									Util.saveStrmessage(Const.CITY, newsInfoLeftObject.getString("city"), getApplicationContext());
									Util.saveStrmessage(Const.XIAOQU, newsInfoLeftObject.getString("district"), getApplicationContext());
									Util.saveStrmessage(Const.CITY_ID, newsInfoLeftObject.getString("cityId"), getApplicationContext());
									Util.saveStrmessage(Const.DISTRICT_ID, newsInfoLeftObject.getString("districtId"), getApplicationContext());
									// isNull guards turn a missing or JSON-null field into an
									// empty string on the bean.
									newsInfo1.setCityId(newsInfoLeftObject.isNull("cityId")?"":newsInfoLeftObject.getString("cityId"));
									newsInfo1.setCity(newsInfoLeftObject.isNull("city")?"":newsInfoLeftObject.getString("city"));
									newsInfo1.setDistrictId(newsInfoLeftObject.isNull("districtId")?"":newsInfoLeftObject.getString("districtId"));
									newsInfo1.setDistrict(newsInfoLeftObject.isNull("district")?"":newsInfoLeftObject.getString("district"));
									newsInfo1.setHouseId(newsInfoLeftObject.isNull("houseId")?"":newsInfoLeftObject.getString("houseId"));
									newsInfo1.setHomeAddress(newsInfoLeftObject.isNull("homeAddress")?"":newsInfoLeftObject.getString("homeAddress"));
									newsInfo1.setIsRegisterHouse(newsInfoLeftObject.isNull("isRegisterHouse")?"":newsInfoLeftObject.getString("isRegisterHouse"));
									beans_one.add(newsInfo1);
								}
								// builder joins district plus address, and builder3 joins house
								// ids, each followed by a comma. With ids "12" and "34", builder3
								// gives "12,34,".
								StringBuilder builder=new StringBuilder();
								StringBuilder builder3=new StringBuilder();
								for (int i = 0; i < beans_one.size(); i++) {//循环获取数据
									builder.append(beans_one.get(i).getDistrict()+beans_one.get(i).getHomeAddress() + ",");
									builder3.append(beans_one.get(i).getHouseId() + ",");
								}
									// HOUSE_IDS keeps the trailing comma ("12,34,"), while
									// house_ID drops the single final comma through the ",$" regex
									// ("12,34"). An empty house list stores "" in both.
									Util.saveStrmessage(Const.HOUSE_IDS,builder3.toString(), UserxinxiActivity.this);
									Util.saveStrmessage(Const.house_ID,builder3.toString().replaceAll(",$", ""), UserxinxiActivity.this);// 消息按它取：与登录时一样不带末尾逗号
									Util.saveStrmessage(Const.DISTRICT_NAMES,builder.toString(), UserxinxiActivity.this);
									// A new adapter is built each time rather than updating the
									// old one, since beans_one itself was replaced.
									fang_adapter=new userfang_Adapter(UserxinxiActivity.this, beans_one);
									userfan_listview.setAdapter(fang_adapter);
									// After an avatar or nickname change, the screen closes only
									// once the response has been parsed and the new values cached.
									if (pan.equals("1")) {
										finish();
									}
							}
						}else{
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.userxinxi, menu);
		return true;
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED; the camera output file lives there.
	 */
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the camera. The photo was written to StarChef/HEADIMAGE.jpg through
		// EXTRA_OUTPUT, so that file is cropped rather than the result Intent.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (hasSdcard()) {
				tempFile = new File(
						Environment.getExternalStorageDirectory() + "/StarChef/",
						"HEADIMAGE.jpg");
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(UserxinxiActivity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == 2) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == 3) {
			// Request 3 is the crop result. Because crop asked for return-data, the bitmap is in
			// the "data" extra; if the crop is cancelled and data is null, the exception is caught
			// and nothing is uploaded.
			try {
				bitmap = data.getParcelableExtra("data");
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// JPEG at quality 80, then Base64 with line breaks via encodeLines. Setting pan to
				// "1" makes handler cache the new image and finish after the server replies.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
				byte[] buffer = os.toByteArray();
				new BitmapDrawable(getResources(), bitmap);
				picStr = new String(Base64Coder.encodeLines(buffer));
				pan = "1";
				userxinxi_xiugaiheard();
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square (aspect 1:1) 300x300 JPEG returned inline in the
	 * result Intent; the answer comes back as request code 3.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// 取消人脸识别功能
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}

	// 修改头像
	private void userxinxi_xiugaiheard() {
		// Sends userId and the Base64 avatar to the shared edit endpoint. The response goes to
		// handler as what=2, so it is parsed exactly like a profile fetch and must carry "result"
		// and "info".
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("image", picStr);
		HTTP.post(Const.xiugai_userxinxi, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg=new Message();
							msg.obj=resultstr;
							msg.what=2;
							handler.sendMessage(msg);

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure only dismisses the loader, with no toast, and leaves
						// pan as it was set.
						HTTP.didloadlog();
					}
				});
	}
	/**
	 * 修改昵称
	 * @param user_name
	 */
	private void userxinxi_xiugainame(String user_name) {
		// Same endpoint and response path as the avatar upload, sending only the "name" field.
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("name", user_name);
		HTTP.post(Const.xiugai_userxinxi, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg=new Message();
							msg.obj=resultstr;
							msg.what=2;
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
	/**
	 * 修改生日
	 * @param birthday
	 */
	private void userxinxi_birthday(String birthday) {
		// Same endpoint and path again, sending the formatted birthday text such as "1990年-3月-7日".
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("birthday", birthday);
		HTTP.post(Const.xiugai_userxinxi, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg=new Message();
							msg.obj=resultstr;
							msg.what=2;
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
	/**
	 * 获取用户信息
	 */
	private void addData_userxinxi() {
		// Profile fetch. Its reply also lands in handler as what=2, so pan still decides whether a
		// toast is shown.
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		HTTP.post(Const.huoqu_userxinxi, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg=new Message();
							msg.obj=resultstr;
							msg.what=2;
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
	
	
	
	

	/**
	 * Adapter for string based wheel.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Value passed in as current
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index most recently rendered, which is not necessarily the selected one.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}

	/**
	 * Adapter for numeric wheels.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Value passed in as current
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * 选择生日
	 */
	private void enterDialg() {
		contentView = View.inflate(getApplicationContext(),R.layout.select_birthday, null);
		contentView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_ins));// 设置窗口渐现动画
		LinearLayout ll_select_birthday_ll = (LinearLayout) contentView
				.findViewById(R.id.ll_select_birthday_ll);
		ll_select_birthday_ll.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_bottom_in_2));

		Calendar calendar = Calendar.getInstance();
		final WheelView month = (WheelView) contentView.findViewById(R.id.month);
		final WheelView year = (WheelView) contentView.findViewById(R.id.year);
		final WheelView day = (WheelView) contentView.findViewById(R.id.day);

		// 年、月变化时更新天数
		 OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue,int newValue) {
				updateDays(year, month, day);
			}
		};

		// 获取当前月
		int curMonth = calendar.get(Calendar.MONTH);
		System.out.println("打印月========>>>>>>>>"+curMonth);
		String months[] = new String[] { "1月", "2月", "3月", "4月","5月", "6月", "7月", "8月", "9月","10月", "11月", "12月" };
		month.setViewAdapter(new DateArrayAdapter(UserxinxiActivity.this, months, curMonth));
		month.setCurrentItem(curMonth);
		// Seeded now so pressing OK without scrolling still sends today's month.
		cmm = new StringBuilder().append((month.getCurrentItem()+1)).toString();
		System.out.println("cmm查看++++++++++++++++++++++>"+cmm);
		System.out.println("mm查看++++++++++++++++++++++>"+mm);
		month.addChangingListener(listener);
		month.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
				System.out.println("============执行true============");
			}
			
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				cmm = new StringBuilder().append((month.getCurrentItem()+1)).toString();
				System.out.println("============执行fase============");
			}
		});

		
		int curYear = calendar.get(Calendar.YEAR);
		System.out.println("年=============================>"+curYear);
		// year
		year.setViewAdapter(new DateNumericAdapter(UserxinxiActivity.this,
				curYear - (curYear - 1), curYear + 1000, 0));
			 yy=curYear;
				// curYear-1 is the index of the current year under the i+1 mapping above.
				year.setCurrentItem(curYear-1);
		 Log.e("yy", (yy-(curYear-10))+"");
		cyy = new StringBuilder().append(yy).toString();
		System.out.println("cyy查看++++++++++++++++++++++>"+cyy);
		System.out.println("yy查看++++++++++++++++++++++>"+yy);

		year.addChangingListener(listener);
		year.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// item+1 turns the index back into the displayed year, the same mapping updateDays
				// uses.
				cyy = new StringBuilder().append((year.getCurrentItem()+1)).toString();
				System.out.println("查看====================="+">"+year.getCurrentItem());
			}
		});

		// day
		int curday = calendar.get(Calendar.DAY_OF_MONTH);
		System.out.println("打印天数=====>>>>"+curday);
		// The day adapter is built for the current month before the day is selected, so index
		// curday-1 is in range.
		updateDays(year, month,day);
		day.setCurrentItem(curday-1);
		cdd = new StringBuilder().append((day.getCurrentItem()+1)).toString();

		// Uses the CustomDialog style; below, the window is pinned to the bottom and widened to
		// the full screen width before show().
		alertDialog = new Dialog(UserxinxiActivity.this, R.style.CustomDialog);
		
		
		day.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				cdd = new StringBuilder().append((day.getCurrentItem()+1)).toString();

			}
		});
		Window win = alertDialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		alertDialog.setContentView(contentView);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		alertDialog.show();

		button_ok = (Button) contentView.findViewById(R.id.button_ok1);
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The texts are joined without zero padding: cyy "1990", cmm "3" and cdd "7" give
				// "1990年-3月-7日". The label is updated before the server confirms the change.
				xuanze_time.setText(cyy+"年"+"-"+cmm+"月"+"-"+cdd+"日");
				 pan="2";
				userxinxi_birthday(xuanze_time.getText().toString());
			}
		});
		// The empty listener makes the panel clickable, so taps on it are consumed there.
		ll_select_birthday_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		// Rebuilds the day wheel for the selected year and month, then clamps the selected day
		// into the new length.
		Calendar calendar = Calendar.getInstance();
		// 年轮的值从1开始，选中项的年份为 currentItem + 1
		calendar.set(Calendar.YEAR, year.getCurrentItem() + 1);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(UserxinxiActivity.this, 1, maxDays,
				calendar.get(Calendar.DATE) - 1));
		// Keeps the old day if it still exists. Going from day 31 to a 30-day month gives min(30,
		// 31) = 30, so item 29 is selected with animation.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}
	/**
	 * 获取用户房间接口
	 */
	private void addData() {
		// Sends city, district and phone values read from storage. It runs at the same time as the
		// profile fetch, which rewrites the city and district keys, so it uses whatever those keys
		// held when the screen opened.
		RequestParams params = new RequestParams();
		params.put("cityId", Util.getStrmessage(Const.CITY_ID, getApplicationContext()));
		params.put("districtId", Util.getStrmessage(Const.DISTRICT_ID, getApplicationContext()));
		params.put("phoneNum", Util.getStrmessage(Const.USER_PHONE, getApplicationContext()));
		HTTP.post(Const.select_room_detial, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String resultstr = new String(responseBody, "UTF-8");
							Log.e("result", resultstr);
							Message msg=new Message();
							msg.obj=resultstr;
							msg.what=1;
							handler_two.sendMessage(msg);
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
	Handler handler_two = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String resultstr = msg.obj.toString();
				System.out.println("======执行======"+resultstr);
				try {
					JSONObject jsObject=new JSONObject(resultstr);
					if (jsObject.getString("result").equals("success")) {
						HTTP.didloadlog();
						JSONArray ja=new JSONArray(jsObject.getString("info"));
						if (ja!=null) {
							// With zero or one entries in "info" the add-house row is hidden; two
							// or more show it.
							if (ja.length()==1||ja.length()==0) {
								add_fanchan.setVisibility(View.GONE);
							}else {
								add_fanchan.setVisibility(View.VISIBLE);
							}
						}
						
					}else {
						HTTP.didloadlog();
						Toast.makeText(getApplicationContext(), jsObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					HTTP.didloadlog();
				}
				break;
			}
		}
	};
	
	/**********************************
	 * 
	 * 头像修改弹出窗
	 * 
	 */
	public class popupwindows extends PopupWindow {
		/**
		 * Full-screen popup shown at the bottom of the parent. The BitmapDrawable background
		 * together with focusable and outside-touchable lets the window close on an outside touch
		 * or the back key.
		 */
		public popupwindows(final Context context, View parent) {
			View view      = View.inflate(context, R.layout.item_popupwindows, null);
			
			view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_ins));// 设置窗口渐现动画
			LinearLayout pop = (LinearLayout) view.findViewById(R.id.ll_popup);
			pop.startAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The output file is requested only when storage is mounted. Otherwise the
					// camera result reaches onActivityResult, which then shows the no-storage
					// toast instead of cropping.
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					if (hasSdcard()) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory()+ "/StarChef/",
										"HEADIMAGE.jpg")));
					}
					startActivityForResult(intent, 1);
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Picks any image; the result arrives as request 2 and is then cropped.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
				dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	/**********************************
	 * 
	 * 修改昵称弹出窗
	 * 
	 */
	public class popupwindows_username extends PopupWindow {
		/**
		 * Nickname editor shown the same way as the avatar popup, with cancel and confirm buttons.
		 */
		public popupwindows_username(final Context context, View parent) {
			View view      = View.inflate(context, R.layout.popupwindows_username, null);
			view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_ins));// 设置窗口渐现动画
			RelativeLayout pop = (RelativeLayout) view.findViewById(R.id.RelativeLayout_username);
			pop.startAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.button_quxiao);
			Button bt2 = (Button) view.findViewById(R.id.button_queding);
			final EditText ed_name=(EditText)view.findViewById(R.id.editText_shuru_name);
			// Prefilled from the cached USER_NAME, which handler refreshes after a successful name
			// change.
			ed_name.setText(Util.getStrmessage(Const.USER_NAME, getApplicationContext()));
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			// Confirm does not dismiss the popup. On success handler sees pan "1" and finishes the
			// activity; on failure the popup stays open.
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pan="1";
					userxinxi_xiugainame(ed_name.getText().toString());
				}
			});
		}
	}

}
