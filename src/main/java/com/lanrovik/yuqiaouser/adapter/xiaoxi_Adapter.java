/*
 * Lists the user's messages with time, content, title and an envelope icon showing read state.
 * Tapping a row opens MyxiaoxixiangqingActivity with the time, title and content. For an unread
 * message (isRead "0"), the tap also calls xiaoxi_yidu, which posts the message id and the stored
 * house id through HTTP.post_history. A successful response reaches the handler field as a Message
 * with what=1, which parses it and posts Loging_Event(93) on the default EventBus when result is
 * success. The adapter itself never changes a bean's isRead value.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.MyxiaoxixiangqingActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.xiaoxi_bean;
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

public class xiaoxi_Adapter extends BaseAdapter {
	public List<xiaoxi_bean> lists =new ArrayList<xiaoxi_bean>();
	private Context context;
	public xiaoxi_Adapter(Context context,List<xiaoxi_bean> lieb) {
		this.context=context;
		this.lists=lieb;
	}

	@Override
	public int getCount() {
		return 	lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.xiaoxi_item, null);
			holder.item_time=(TextView) convertView.findViewById(R.id.textView_time);
			holder.item_content=(TextView) convertView.findViewById(R.id.textView_content);
			holder.item_xiaoxi=(TextView) convertView.findViewById(R.id.textView_xiaoxi_leixin);
			holder.item_torf=(ImageView) convertView.findViewById(R.id.imageView_xiaoxi_torf);
			convertView.setTag(holder);

		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.item_time.setText(lists.get(position).getDate());
		holder.item_content.setText(lists.get(position).getContent());
		holder.item_xiaoxi.setText(lists.get(position).getMessageTitle());
		// isRead "0" shows the closed envelope and "1" the open one; any other value sets neither
		// visibility nor image, so the row keeps whatever the recycled view last showed.
		if (lists.get(position).getIsRead().equals("0")) {
			holder.item_torf.setVisibility(View.VISIBLE);
			holder.item_torf.setImageResource(R.drawable.email);
		}else if (lists.get(position).getIsRead().equals("1")) {
			holder.item_torf.setVisibility(View.VISIBLE);
			holder.item_torf.setImageResource(R.drawable.emailopen);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches open the same screen with the same extras; only the unread branch
				// also reports the message as read, and a value other than "0" or "1" makes the
				// tap do nothing.
				if(lists.get(position).getIsRead().equals("0")){
					Intent intent =new Intent(context, MyxiaoxixiangqingActivity.class);
					// The context need not be an Activity, and starting an activity from a
					// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("time", lists.get(position).getDate());
					intent.putExtra("title", lists.get(position).getMessageTitle());
					intent.putExtra("content", lists.get(position).getContent());
					context.startActivity(intent);
					// The read report is sent asynchronously after startActivity returns, so the
					// detail screen opens without waiting for it.
					xiaoxi_yidu(lists.get(position).getMessageId());
				}else if (lists.get(position).getIsRead().equals("1")) {
					Intent intent =new Intent(context, MyxiaoxixiangqingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("time", lists.get(position).getDate());
					intent.putExtra("title", lists.get(position).getMessageTitle());
					intent.putExtra("content", lists.get(position).getContent());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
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
						// A non-success result is ignored and a JSON error is only printed, so the
						// user sees nothing in either case.
						if (jsonObject.getString("result").equals("success")) {
							EventBus.getDefault().post(new Loging_Event(93));
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
				break;
			}
		}
	};

	// 网络请求数据
	private void xiaoxi_yidu(String messageId) {
		RequestParams params = new RequestParams();
		params.put("messageId", messageId);
		// The house id is read from stored values under Const.house_ID through Util.getStrmessage,
		// not taken from the bean.
		params.put("houseId", Util.getStrmessage(Const.house_ID, context));
		
		HTTP.post_history(Const.xiaoxi_duqu, params, new AsyncHttpResponseHandler() {
			

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 1;
					// Passing the body as a Message moves the JSON parsing and the EventBus post
					// into handleMessage on the handler's thread.
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// no body when the connection itself failed
				if (responseBody == null) {
					return;
				}
				// A failure that has a body is only logged; nothing is retried and no event is
				// posted.
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	class ViewHolder{
		TextView item_time,item_content,item_xiaoxi;
		ImageView item_torf;
	}
}
