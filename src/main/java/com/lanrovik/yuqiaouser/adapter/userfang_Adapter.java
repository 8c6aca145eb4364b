/*
 * Lists the user's properties and lets the user delete those whose isRegisterHouse flag is not 1.
 * Each row shows the city, district and home address joined together, and the flag decides whether
 * the delete button appears. After a confirmation dialog, fangchan_shangchu sends a POST through
 * HTTP.post and hands the response body to the handler field as a Message. On success the handler
 * posts Loging_Event(105) on the default EventBus; otherwise it shows the server's message.
 * UserxinxiActivity serves as the context for inflation, dialogs and toasts.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.UserxinxiActivity;
import com.lanrovik.yuqiaouser.bean.userfang_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class userfang_Adapter extends BaseAdapter {
	public List<userfang_bean> lists =new ArrayList<userfang_bean>();
	private UserxinxiActivity context;
	private ViewHolder holder;
	public userfang_Adapter(UserxinxiActivity context,List<userfang_bean> lieb) {
		this.context=context;
		this.lists=lieb;
	}

	@Override
	public int getCount() {
		return 	lists.size();
	}

	@Override
	public userfang_bean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.userfang_item, null);
			holder.item_adress = (TextView) convertView
					.findViewById(R.id.textView_userxinxi_adress);
			holder.item_fangchan = (TextView) convertView
					.findViewById(R.id.textView_fangchan_zhuantai);
			holder.dele_fanchan = (Button) convertView
					.findViewById(R.id.button_delect_fangchan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The parts are joined with no separator; city A, district B and address C show as ABC.
		holder.item_adress.setText(lists.get(position).getCity()+lists.get(position).getDistrict()+lists.get(position).getHomeAddress());
		System.out.println("打印======>>>>>>>>"+lists.get(position).getIsRegisterHouse());
		// The flag is a numeric string: 1 hides the delete button and labels the row 房产信息, and any
		// other number shows the 删除 button with the 其他房产 label. Both branches set visibility
		// because a recycled row may carry the other state. A non-numeric value makes parseInt
		// throw NumberFormatException.
		if (Integer.parseInt(lists.get(position).getIsRegisterHouse())==1) {
			holder.dele_fanchan.setVisibility(View.GONE);
			holder.item_fangchan.setText("房产信息");
		}else{
			holder.dele_fanchan.setVisibility(View.VISIBLE);
			holder.dele_fanchan.setText("删除");
			holder.item_fangchan.setText("其他房产");
		}
		holder.dele_fanchan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("删  除").setMessage("确定要删除该房产信息吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The house id is read at confirm time through the captured position.
						fangchan_shangchu(lists.get(position).getHouseId());
					}
				}).show();
			}
		});
		return convertView;
	}

	// 网络请求数据
	private void fangchan_shangchu(String houser_id) {
		// The request carries the stored user id, the house id and addOrDelete set to 0, the value
		// this delete path sends.
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, context));
		params.put("houseId", houser_id);
		params.put("addOrDelete", "0");
		
		HTTP.post(Const.xiugai_userxinxi, params, new AsyncHttpResponseHandler() {
			

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The body is handed on as a Message with what=2, so the parsing and any toast
					// happen in handleMessage.
					String resultstr = new String(responseBody, "UTF-8");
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
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HTTP.didloadlog();
			}
		});

	}

	/**
	 * Built with the no-argument constructor, the handler is bound to the Looper of the thread
	 * that constructs the adapter, and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result_there = msg.obj.toString();
				try {
					// A body that is not JSON, or that lacks result or message, raises
					// JSONException, which is only printed.
					JSONObject jsonObject = new JSONObject(result_there);
					if (jsonObject.getString("result").equals("success")) {
						// Success only announces event 105; the adapter does not remove the row
						// from lists itself.
						EventBus.getDefault().post(new Loging_Event(105));
						
					}else {
						HTTP.didloadlog();
						Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	class ViewHolder {
		TextView item_adress;
		TextView item_fangchan;
		Button dele_fanchan;
	}
}
