/*
 * Backs the list of comments on a post. Each row shows the commenter's decoded name, date, content
 * and photo, read from a JSON object in the item's comment string. Under that it shows a nested
 * list of replies parsed from a JSON array. On each bind, getView builds new reply beans, stamps
 * each with the comment's commentId and gives them to a new linli_there_Adapter. The reply button
 * and the photo run the same click code, which parses the comment again, writes ids into fields
 * shared by all rows, and then either shows a toast or opens LinlihuifuActivity.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.LinlihuifuActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.linli_all_there;
import com.lanrovik.yuqiaouser.bean.linli_all_two;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollListview;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class linli_two_Adapter extends BaseAdapter {
	public List<linli_all_two> lists = new ArrayList<linli_all_two>();
	private Context context;
	private List<linli_all_there> beans;
	private linli_there_Adapter mAdapter;
	/**
	 * These ids are written by each bind and each click before being read, so they hold the values
	 * from the most recent bind or click, not values kept per row.
	 */
	private String lou_ID;
	private String bei_ID,user_ID;
	public linli_two_Adapter(Context context,List<linli_all_two> userLists) {
		this.context = context;
		lists =userLists;
	}

	@Override
	public int getCount() {
		return lists.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.linliall_two_item, null);
			holder.item_linliname = (TextView) convertView
					.findViewById(R.id.textView_fabu_name);
			holder.item_linlitime = (TextView) convertView
					.findViewById(R.id.textView_fabu_data);
			holder.item_linlicontent = (TextView) convertView
					.findViewById(R.id.textView_fabu_content);
			holder.item_linliimage = (ImageView) convertView
					.findViewById(R.id.imageView_fabu_image);
			holder.huifu_listview=(NoScrollListview) convertView
					.findViewById(R.id.listview_linli_huifuview);
			holder.item_huifu = (TextView) convertView
					.findViewById(R.id.textView_huifu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An empty comment string skips filling the header, so a recycled view keeps the previous
		// row's name, date, content and photo.
		if(!lists.get(position).getComment().equals("")){
        	try {
				JSONObject jsonObject=new JSONObject(lists.get(position).getComment());
						try {
							holder.item_linliname.setText(URLDecoder.decode(jsonObject.getString("commentName"), "UTF-8"));
							holder.item_linlitime.setText(URLDecoder.decode(jsonObject.getString("commentDate"), "UTF-8"));
							holder.item_linlicontent.setText(URLDecoder.decode(jsonObject.getString("commentContent"), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						 // The photo URL from commentPhoto loads into the row's image, using the
						 // display options returned by Util.lunbo. A missing commentPhoto key
						 // throws JSONException and skips this call.
						 ImageLoader.getInstance().displayImage(jsonObject.getString("commentPhoto"), holder.item_linliimage, Util.lunbo(R.drawable.item_icon1));
						
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		// Reply rows are built whenever the comment text is not exactly "[]", and the array itself
		// is read from getReply.
		if (!lists.get(position).getComment()
				.equals("[]")) {
			try {
				beans=new ArrayList<linli_all_there>();
				// If the reply text is not a JSON array, or if the comment has no commentId, the
				// catch below clears the nested list.
				JSONArray jsonArray = new JSONArray((lists.get(position).getReply()));
				JSONObject jsonObject=new JSONObject(lists.get(position).getComment());
				// This comment id is copied into every reply bean, so tapping a nested reply sends
				// it as L_ID.
				lou_ID=jsonObject.getString("commentId");
				
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
					linli_all_there newsInfo1 = new linli_all_there();
					// isNull is true for both a missing key and a JSON null, so each absent field
					// becomes "" rather than throwing.
					newsInfo1.setReplyUserId(newsInfoLeftObject.isNull("replyUserId") ? ""
							: newsInfoLeftObject.getString("replyUserId"));
					newsInfo1.setReplyUserName(newsInfoLeftObject.isNull("replyUserName") ? ""
							: newsInfoLeftObject.getString("replyUserName"));
					newsInfo1.setContent(newsInfoLeftObject.isNull("content") ? ""
							: newsInfoLeftObject.getString("content"));
					newsInfo1.setUserId(newsInfoLeftObject.isNull("userId") ? ""
							: newsInfoLeftObject.getString("userId"));
					newsInfo1.setUserName(newsInfoLeftObject.isNull("userName") ? ""
							: newsInfoLeftObject.getString("userName"));
					newsInfo1.setLou_ID(lou_ID);
					beans.add(newsInfo1);

				}
				
				// Each bind makes a fresh adapter over a fresh list, so no reply rows carry over
				// from the comment this view showed before.
				mAdapter=new linli_there_Adapter(context, beans);
				holder.huifu_listview.setAdapter(mAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
				// No replies to show: a recycled row drops the previous comment's.
				holder.huifu_listview.setAdapter(null);
			}
		}

		// The listener is set again on every bind so that position points at the row now shown.
		holder.item_huifu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					try {
						JSONObject jsonObject=new JSONObject(lists.get(position).getComment());
						// The ids are read one by one. If a key is missing, the exception stops
						// the reads there, and the remaining fields keep whatever an earlier bind
						// or click left in them.
						lou_ID=jsonObject.getString("commentId");
						bei_ID=jsonObject.getString("commentUserId");
						user_ID=jsonObject.getString("UserId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
						// A user cannot reply to their own comment. The stored user id is compared
						// with the comment's "UserId".
						if(Util.getStrmessage(Const.USER_ID, context).equals(user_ID)){
							Toast.makeText(context, "自己不能给自己回复", Toast.LENGTH_LONG).show();
						}else{
							Intent intent2 = new Intent(context,
									LinlihuifuActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Linli_ID is the stored post id, L_ID is the comment id, and B_ID is
							// the comment author's id, which the reply screen then targets.
							intent2.putExtra("Linli_ID",Util.getStrmessage(Const.Tie_ID, context));
							intent2.putExtra("L_ID",lou_ID);
							intent2.putExtra("B_ID",bei_ID);
							context.startActivity(intent2);
						}
			}
		});
		// Tapping the commenter's photo runs the same logic as the reply button.
		holder.item_linliimage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					try {
						JSONObject jsonObject=new JSONObject(lists.get(position).getComment());
						lou_ID=jsonObject.getString("commentId");
						bei_ID=jsonObject.getString("commentUserId");
						user_ID=jsonObject.getString("UserId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
						// This is the same own-comment check as the reply button, compared against
						// the id stored under Const.USER_ID.
						if(Util.getStrmessage(Const.USER_ID, context).equals(user_ID)){
							Toast.makeText(context, "自己不能给自己回复", Toast.LENGTH_LONG).show();
						}else{
							Intent intent2 = new Intent(context,
									LinlihuifuActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("Linli_ID",Util.getStrmessage(Const.Tie_ID, context));
							intent2.putExtra("L_ID",lou_ID);
							intent2.putExtra("B_ID",bei_ID);
							context.startActivity(intent2);
						}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's text, image and nested list views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView item_linliname, item_linlitime, item_linlicontent, item_huifu;
		ImageView item_linliimage;
		NoScrollListview huifu_listview;
	}
}
