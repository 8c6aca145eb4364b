/*
 * Runs a login screen. On creation it fetches a count from Const.huoqu_ruzhu_shop for the title
 * bar. The login button posts the phone number, the password and the JPush registration ID to
 * Const.denglu_zhanghao. Both network callbacks pass the UTF-8 response text to the handler field
 * with what set to 1 or 2, so JSON parsing and view updates happen on the main thread. A
 * successful login saves user and house fields through Util.saveStrmessage, opens MainActivity,
 * posts Loging_Event(2) and finishes; a Loging_Event whose value is 1 also finishes it.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lanrovik.yuqiaouser.bean.HourseInfo;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.json.reflect.TypeToken;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnClickListener lets one onClick method, switching on view ID, serve the login,
 * guest, find-password and register views.
 */
public class LoginActivity extends Activity implements OnClickListener{
	private TextView title_tv,ruzhu_numer,right_tv;
	private Button bt_tourist,bt_login;//游客、登录
	private LinearLayout ll_findpassword,ll_regis;//找回密码，注册
	private ImageView TorF;
	private EditText edtext_password,edtext_phone;
	/**
	 * Tracks the password field's visibility: 0 means masked and 1 means shown. Only the TorF
	 * listener flips it.
	 */
	private Integer tf=0;
	 /**
	  * Starts empty. The login handler appends every returned house ID to it before saving it
	  * under Const.house_ID.
	  */
	 private String house_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		 // Logs the same registration ID that addData_denglu later sends as the "token" parameter.
		 Log.i("JPushInterface.getRegistrationID(SplashActivity.this);", JPushInterface.getRegistrationID(LoginActivity.this));
		// Registering before any request starts means a Loging_Event arriving during login is
		// delivered; onDestroy undoes it so a finished activity gets no more events.
		EventBus.getDefault().register(this);
		// Each path of the count request, success, error result or HTTP failure, calls
		// HTTP.didloadlog, except when the JSON fails to parse.
		HTTP.showloadlog(LoginActivity.this, "正在获取注册用户数量....");
		initView();
		setData();
		setListener();
		addData();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread because of the method name. Only value 1 closes the
	 * screen; the value 2 this activity posts itself falls through.
	 */
	public void onEventMainThread(Loging_Event loging_Event){
		switch (loging_Event.getMwidget()) {
			case 1:
				finish();
				break;
		}
	}


	private void setListener() {
		bt_tourist.setOnClickListener(this);
		ll_findpassword.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		ll_regis.setOnClickListener(this);
	}
	private void setData() {
		title_tv.setText("登录 ");
	}
	private void initView() {
		title_tv=(TextView) findViewById(R.id.title_tv);
		bt_tourist=(Button) findViewById(R.id.bt_tourist);
		bt_login=(Button) findViewById(R.id.bt_login);
		ll_findpassword=(LinearLayout) findViewById(R.id.ll_findpassword);
		ll_regis=(LinearLayout) findViewById(R.id.ll_regis);
		ruzhu_numer=(TextView) findViewById(R.id.left_title_numer);
		
		edtext_password=(EditText) findViewById(R.id.editText_pswd);
		edtext_phone=(EditText) findViewById(R.id.editText_user);
		TorF=(ImageView) findViewById(R.id.imageView_pswd_TorF);
		
		right_tv=(TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("注册");
		right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(LoginActivity.this,RegisterOneActivity.class);
				startActivity(intent);		
			}
		});
		
		
		// Each tap swaps the icon and the transformation method together, so the icon always
		// matches the field's state.
		TorF.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if (tf==0) {
					TorF.setImageResource(R.drawable.mima_true);
					//显示密码
					edtext_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					tf=1;
					return;
				}
				if (tf==1) {
					TorF.setImageResource(R.drawable.mima_false);
					//隐藏密码	
					edtext_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					tf=0;
					return;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.bt_login:
			// Both fields must be non-empty before HTTP.showloadlog and the request run; otherwise
			// a toast is shown and nothing is sent.
			if (edtext_phone.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			if (edtext_password.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的登录密码", Toast.LENGTH_LONG).show();
				return;
			}
			HTTP.showloadlog(LoginActivity.this, "账号登录中....");
			addData_denglu();
			break;
		case R.id.ll_findpassword:
			Intent intent1=new Intent(LoginActivity.this,FindPassWordActivity.class);
			startActivity(intent1);
			break;
		case R.id.bt_tourist://游客登录
			Intent intent2=new Intent(LoginActivity.this,TouristSelectActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_regis://注册
			Intent intent3=new Intent(LoginActivity.this,RegisterOneActivity.class);
			startActivity(intent3);
			break;
		}
	}
	private void addData(){
		RequestParams params=new RequestParams();
		// The request carries no parameters, so the server answers the same way for every user.
		HTTP.post(Const.huoqu_ruzhu_shop, params,new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultstr;
				try {
					// Decoding happens on the callback; the string goes to the handler, which
					// touches views, rather than being parsed here.
					resultstr = new String(responseBody, "UTF-8");
					Log.e("result",resultstr);
					Message msg =new Message();
					msg.obj=resultstr;
					msg.what=1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure shows no message; it only calls HTTP.didloadlog.
				HTTP.didloadlog();
			}
		});
	}
	
	private void addData_denglu(){
		RequestParams params=new RequestParams();
		// Field text is read when the button is pressed, so later edits don't affect a request
		// already in flight.
		params.put("mobile", edtext_phone.getText().toString());
		params.put("token", JPushInterface.getRegistrationID(LoginActivity.this));
		params.put("password", edtext_password.getText().toString());
		HTTP.post(Const.denglu_zhanghao, params,new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultstr;
				try {
					resultstr = new String(responseBody, "UTF-8");
					Log.e("result",resultstr);
					Message msg =new Message();
					msg.obj=resultstr;
					msg.what=2;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HTTP.didloadlog();
			}
		});
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper; what=1 is the count response and what=2 is the login response.
	 */
	@SuppressLint("HandlerLeak") Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			Gson gson=null;
			
			switch (msg.what) {
			case 1:
				String result_two = msg.obj.toString();
				if (result_two != null) {
					System.out.println("打印======>>>>>>>>>"+result_two);
					try {
						JSONObject jsonObject=new JSONObject(result_two);
						// A response whose "result" is "success" puts "info" into ruzhu_numer. Any
						// other result shows the server's "message" as a toast.
						if (jsonObject.getString("result").equals("success")) {
							System.out.println("====执行====="+jsonObject.getString("info"));
							ruzhu_numer.setText(jsonObject.getString("info"));
							HTTP.didloadlog();
						}else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				String result_there = msg.obj.toString();
				if (result_there != null) {
					System.out.println("打印======there>>>>>>>>>"+result_there);
					try {
						JSONObject jsonObject=new JSONObject(result_there);
						if (jsonObject.getString("result").equals("success")) {
							gson=new Gson();
							HTTP.didloadlog();
							String result = jsonObject.getString("info");
							// "info" is read as a string and parsed a second time as its own JSON
							// object holding id, image, name and houseInfo.
							JSONObject jsonObject_two=new JSONObject(result);
							System.out.println("打印业主ID======>>>>>>>>"+jsonObject_two.getString("id"));
							String houserinfo=jsonObject_two.getString("houseInfo");

							// Gson turns the houseInfo array into a typed list. The anonymous
							// TypeToken subclass keeps the generic element type HourseInfo.
							List<HourseInfo> list=gson.fromJson(houserinfo, new TypeToken<List<HourseInfo>>(){}.getType());
							// Joins the IDs with commas and no trailing comma. For IDs 7 and 9,
							// i=0 appends "7," and i=1, the last index, appends "9", giving "7,9".
							for (int i = 0; i < list.size(); i++) {
								if(i==list.size()-1) {
									house_id +=list.get(i).getHouseId();
									System.out.println("打印====if>>>>>>>" + list.get(i).getHouseId());
								}else{
									house_id +=list.get(i).getHouseId()+",";
									System.out.println("打印====else>>>>>>>"+list.get(i).getHouseId()+",");
								}
							}

							Util.saveStrmessage(Const.house_ID, house_id,getApplicationContext());
							Util.saveStrmessage(Const.USER_ID, jsonObject_two.getString("id"), getApplicationContext());
							Util.saveStrmessage(Const.USER_IMAGE, jsonObject_two.getString("image"), getApplicationContext());
							Util.saveStrmessage(Const.USER_NAME, jsonObject_two.getString("name"), getApplicationContext());
							// The phone number saved here is the text the user typed, not a value
							// from the response.
							Util.saveStrmessage(Const.USER_PHONE, edtext_phone.getText().toString(), getApplicationContext());
							if (list!=null){
								StringBuilder sb=new StringBuilder();
								StringBuilder sb_name=new StringBuilder();
								StringBuilder sb_houserId=new StringBuilder();
								for (int i=0;i<list.size();i++){
									sb.append(list.get(0).getHouseId());
									// Unlike house_id, both strings keep a trailing comma. For IDs
									// 7 and 9 sb_houserId becomes "7,9,". Each name is the
									// district and home address joined with no separator.
									sb_name.append(list.get(i).getDistrict()+list.get(i).getHomeAddress()+",");
									sb_houserId.append(list.get(i).getHouseId()+",");
								}
								Log.i("house_id",sb.toString());
								Util.saveStrmessage(Const.HOUSE_IDS, sb_houserId.toString(),LoginActivity.this);
								Util.saveStrmessage(Const.DISTRICT_NAMES, sb_name.toString(),LoginActivity.this);
								// The first house in the list becomes the current house, district
								// and city; a resident without a house gets none.
								Util.saveStrmessage(Const.HOUSE_ID, list.isEmpty() ? "" : list.get(0).getHouseId(),LoginActivity.this);
								// With an empty list the district ID, city ID and district name
								// are each saved as an empty string, matching HOUSE_ID above.
								Util.saveStrmessage(Const.DISTRICT_ID, list.isEmpty() ? "" : list.get(0).getDistrictId(),getApplicationContext());
								Util.saveStrmessage(Const.CITY_ID,list.isEmpty() ? "" : list.get(0).getCityId(),getApplicationContext());
								Util.saveStrmessage(Const.DISTRICT_NAME, list.isEmpty() ? "" : list.get(0).getDistrict(),getApplicationContext());
							}

							Intent intent=new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							// The event is posted before finish() so other subscribers still
							// registered can react to the login. This activity's own subscriber
							// ignores value 2.
							EventBus.getDefault().post(new Loging_Event(2));
							finish();
						}else {
							HTTP.didloadlog();
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	
}
