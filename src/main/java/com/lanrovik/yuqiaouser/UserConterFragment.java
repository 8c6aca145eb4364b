/*
 * Shows the user-center screen: when a user ID is stored, it switches the header to the logged-in
 * layout, fills in the avatar, name and phone from stored values, and sends two POST requests.
 * Their JSON replies come back through a shared Handler, with message code 1 for the message count
 * and 2 for points. Each menu row opens its own activity. Most rows first check the same stored
 * user ID and show a Popupwindows_two popup instead when it is empty. A customer-service popup
 * shows the service number and offers a dial action.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.RoundImageView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 */
public class UserConterFragment extends BaseFragment {

    private static final String TAG = "FriendFragment";
    /**
     * xiaoxi_numer and jifen_numer start with whatever the layout holds and are overwritten only
     * by the handler when a request reports "success".
     */
    private TextView user_denglu,user_zhuce,user_nichen,user_phone,xiaoxi_numer,jifen_numer;
    
    private RoundImageView user_image;
    private RelativeLayout deng_false,deng_true,wode_xiaoxi,wode_jifen,my_dingdan,my_tuikuan,my_jiaofei,xitong_shezhi,
    duihuan_jifen,yijian_fankui,wode_shoucang,lianxi_kefu,wode_gouwuce,zhifu_help;
    /**
     * Assigned in onCreateView, so it is set before any click listener, or the points-failure
     * toast, reads it.
     */
    private Context mContext;
    private int page = 0;
    
    
    
    public UserConterFragment() {
    }

    public static UserConterFragment newInstance() {
        return new UserConterFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// attachToRoot is false because the fragment machinery adds the returned view to the
    	// container itself.
    	View view = inflater.inflate(R.layout.fragment_user , container, false);
    	mContext=getActivity();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews because the handler writes into the TextViews found there. Both
        // requests are in flight at once and arrive in no fixed order.
        if (!Util.getStrmessage(Const.USER_ID, getActivity()).equals("")) {
        	// The loading dialog opened here is paired with the HTTP.didloadlog() calls on the
        	// success and failure paths of both requests below.
        	HTTP.showloadlog(getActivity(), "获取消息数量和积分中....");
        	huoqu_xiaoxi_numer();
        	huoqu_jifen_numer();
		}
    }

   
    private void initViews(View view) {   	
    	 user_denglu=(TextView)view.findViewById(R.id.textView_usercenter_denglu);
    	 user_zhuce=(TextView)view.findViewById(R.id.textView_usercenter_zhuce);
    	 
    	 deng_false=(RelativeLayout)view.findViewById(R.id.denglu_false);
    	 deng_true=(RelativeLayout)view.findViewById(R.id.denglu_true);
    	
    	 user_image=(RoundImageView)view.findViewById(R.id.roundImageView_user_touxiang);
    	 
    	 user_nichen=(TextView)view.findViewById(R.id.textView_user_name);
    	 
    	 user_phone=(TextView)view.findViewById(R.id.textView_user_phone);
    	 
    	 xiaoxi_numer=(TextView)view.findViewById(R.id.textView_xiaoxi_numer);
    	 
    	 jifen_numer=(TextView)view.findViewById(R.id.textView_jifen_numer);
    	
    	 wode_xiaoxi=(RelativeLayout)view.findViewById(R.id.my_xiaoxi);
    	 wode_jifen=(RelativeLayout)view.findViewById(R.id.my_jifen);
    	 my_dingdan=(RelativeLayout)view.findViewById(R.id.my_ding_dan);
    	 my_tuikuan=(RelativeLayout)view.findViewById(R.id.my_tuikuan_shouhou);
    	 my_jiaofei=(RelativeLayout)view.findViewById(R.id.my_jiaofei_history);
    	 xitong_shezhi=(RelativeLayout)view.findViewById(R.id.my_xitong_shezhi);
    	 duihuan_jifen=(RelativeLayout)view.findViewById(R.id.my_jifen_duihuan);
    	 yijian_fankui=(RelativeLayout)view.findViewById(R.id.my_yijian_fankui);
    	 wode_shoucang=(RelativeLayout)view.findViewById(R.id.my_shou_cang);
    	 lianxi_kefu=(RelativeLayout)view.findViewById(R.id.my_lianxi_kefu);
    	 wode_gouwuce=(RelativeLayout)view.findViewById(R.id.my_guowu_care);
    	 zhifu_help=(RelativeLayout)view.findViewById(R.id.my_zhifu_help);
    	
    	 user_denglu.setOnClickListener(denglu);
    	 user_zhuce.setOnClickListener(zhuce);
    	 deng_true.setOnClickListener(dt);
    	 wode_xiaoxi.setOnClickListener(xiaoxi);
    	 wode_jifen.setOnClickListener(jifen);
    	 my_dingdan.setOnClickListener(dingdan);
    	 my_tuikuan.setOnClickListener(tuikuan);
    	 my_jiaofei.setOnClickListener(jiao);
    	 xitong_shezhi.setOnClickListener(shezhi);
    	 duihuan_jifen.setOnClickListener(duihuan);
    	 yijian_fankui.setOnClickListener(fankui);
    	 wode_shoucang.setOnClickListener(shou);
    	 lianxi_kefu.setOnClickListener(kefu);
    	 wode_gouwuce.setOnClickListener(care);
    	 zhifu_help.setOnClickListener(help);
      
    	   
    	System.out.println("打印=======>>>>>>"+Util.getStrmessage(Const.USER_ID, getActivity()));
    	
        
        // The stored user ID is read again here on every view creation. When it is empty, the
        // header visibilities stay as inflated.
        if (!Util.getStrmessage(Const.USER_ID, getActivity()).equals("")) {
        	 deng_false.setVisibility(View.GONE);
        	 deng_true.setVisibility(View.VISIBLE);
        	// The avatar URL comes from the stored user image, with display options built by
        	// Util.lunbo from the empty_photo1 drawable.
        	ImageLoader.getInstance().displayImage(Util.getStrmessage(Const.USER_IMAGE, getActivity()), user_image, Util.lunbo(R.drawable.empty_photo1));
        	user_nichen.setText(Util.getStrmessage(Const.USER_NAME, getActivity()));
            user_phone.setText(Util.getStrmessage(Const.USER_PHONE, getActivity()));
            
		}
	}

   
    
    
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    
 
    @Override
    public void onDestroy() {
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
	}

    // 获取消息数量，结果交给 handler 的 what=1 处理
    private void huoqu_xiaoxi_numer() {
    	RequestParams params = new RequestParams();
    	// The message count is requested by the stored house ID, not the user ID, and goes through
    	// HTTP.post_history rather than HTTP.post.
    	params.put("houseId", Util.getStrmessage(Const.house_ID, getActivity()));
    	HTTP.post_history(Const.huoqu_xiaoxi_numer, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// UTF-8 is a charset every Java platform must support, so the catch below is
					// not expected to run in practice. If it did, no message would reach the
					// handler.
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);
					// The callback only packages the body. Parsing and the setText call happen in
					// the handler, on the thread that owns its Looper.
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On failure, only the loading dialog is dealt with. The count text keeps its
				// layout value and no message is posted.
				HTTP.didloadlog();
			}
		});
    }

    // 获取积分，结果交给 handler 的 what=2 处理
    private void huoqu_jifen_numer() {
    	RequestParams params = new RequestParams();
    	// Points are requested by the stored user ID. Their reply is routed with message code 2 so
    	// the handler can tell the two replies apart.
    	params.put("userId", Util.getStrmessage(Const.USER_ID, getActivity()));
    	HTTP.post(Const.huoqu_jifen_numer, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.didloadlog();
			}
		});
    }
    
 public OnClickListener denglu=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		Intent intent=new Intent(getActivity(),LoginActivity.class);
		startActivity(intent);
	}
};

public OnClickListener zhuce=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		Intent intent=new Intent(getActivity(),RegisterOneActivity.class);
		startActivity(intent);
	}
};
/**
 * Each guarded listener re-reads the stored user ID at click time, so logging in or out on another
 * screen changes where the click leads without rebuilding this fragment.
 */
public OnClickListener dt=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),UserxinxiActivity.class);
			startActivity(intent);
		}		
	}
};

public OnClickListener xiaoxi=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),MyxiaoxiActivity.class);
			startActivity(intent);
		}		
	}
};

public OnClickListener jifen=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),MyjifenActivity.class);
			startActivity(intent);
		}	
		
	}
};
public OnClickListener dingdan=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),WodedingdanActivity.class);
			startActivity(intent);
		}	
		
	}
};
public OnClickListener tuikuan=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),WodetuishouActivity.class);
			startActivity(intent);
		}	
		
	}
};
public OnClickListener jiao=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),HistoryjiaofeiActivity.class);
			startActivity(intent);
		}	
		
	}
};

/**
 * Settings opens without the login check, unlike most other rows.
 */
public OnClickListener shezhi=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),XitongshezhiActivity.class);
				startActivity(intent);
	}
};
public OnClickListener duihuan=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),JifenduihuanActivity.class);
			startActivity(intent);
		}	
		
	}
};



public OnClickListener fankui=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),YijianfankuiActivity.class);
			startActivity(intent);
		}	
		
	}
};
public OnClickListener shou=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),WodeshoucangActivity.class);
			startActivity(intent);
		}	
		
	}
};

public OnClickListener kefu=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		// The row itself is passed as the anchor. showAtLocation uses it only to reach its window,
		// and the popup is placed at the screen bottom.
		new  popupwindows_kefu(getActivity(), lianxi_kefu);
	}
};
public OnClickListener care=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		if ("".equals(Util.getStrmessage(Const.USER_ID, mContext))) {
			new  Popupwindows_two(mContext, arg0);
		}else {
			Intent intent=new Intent(getActivity(),MyshopingcareActivity.class);
			startActivity(intent);
		}	

 }
};
public OnClickListener help=new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		 Intent intent = new Intent(getActivity(), WebviewActivity.class);
		 // The "webpd" value "1" makes WebviewActivity show the payment-help title and page.
		 intent.putExtra("webpd", "1");
         startActivity(intent);
 }
};

@SuppressLint("HandlerLeak")
Handler handler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			String result_one = msg.obj.toString();
			if (result_one != null) {
				System.out.println("打印======>>>>>>>>>" + result_one);
				try {
					JSONObject jsonObject = new JSONObject(result_one);
					// Expected reply shape: "result" equal to "success" with the value to show in
					// "info". A missing key makes getString throw JSONException, which is caught
					// and printed below.
					if (jsonObject.getString("result").equals("success")) {
						System.out.println("====执行====="+jsonObject.getString("info"));
						xiaoxi_numer.setText(jsonObject.getString("info"));
						HTTP.didloadlog();
					} else {
						HTTP.didloadlog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case 2:
			String result_two = msg.obj.toString();

			if (result_two != null) {
				System.out.println("打印======>>>>>>>>>" + result_two);
				try {
					JSONObject jsonObject = new JSONObject(result_two);
					if (jsonObject.getString("result").equals("success")) {
						System.out.println("====执行====="+jsonObject.getString("info"));
						jifen_numer.setText(jsonObject.getString("info"));
						HTTP.didloadlog();
					} else {
						HTTP.didloadlog();
						// Only the points reply reports a server failure to the user, using the
						// reply's "message" field. A failed message-count reply is silent.
						Toast.makeText(mContext, jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
			
		default:
			break;
		}
	};
};

/**
 * An inner, non-static class, so its startActivity call below goes through the enclosing fragment.
 * It is built and shown entirely in its constructor.
 */
public class popupwindows_kefu extends PopupWindow {

	@SuppressWarnings("deprecation")
	public popupwindows_kefu(final Context context, View parent) {

		View view = View.inflate(context, R.layout.popupwindows_kefu, null);
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_ins));
		RelativeLayout pop = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_username);
		pop.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// A non-null background is what lets a PopupWindow dismiss itself on outside touches and
		// the back key on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		Button bt1 = (Button) view.findViewById(R.id.button_quxiao);
		Button bt2 = (Button) view.findViewById(R.id.button_queding);
		TextView phone=(TextView)view.findViewById(R.id.textView_kefu_phone);
		// The service number is shown from Const.service_tel, and the dial button below uses the
		// same constant.
		phone.setText(Const.service_tel);
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call,
                // so no call permission is needed. The popup stays open after this click.
                Intent intent = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:"+Const.service_tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
				
			}
		});
	}
    }

   

}
