/*
 * Feeds a list view with the current user's replies, one row per linli_wode_huitie bean in the
 * list given to the constructor. getView inflates or recycles a row through ViewHolder, fills in
 * the name, the URL-decoded content and title, and the reply date. It then sets a click listener
 * that opens LinlixiangqingActivity for that post. The adapter keeps the caller's list reference
 * rather than copying it, so changes made through that list appear when the view redraws.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.LinlixiangqingActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.linli_wode_huitie;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class linliall_myhuitie_Adapter extends BaseAdapter {
	public List<linli_wode_huitie> lists =new ArrayList<linli_wode_huitie>();
	private Context context;
	private ViewHolder holder;
	private String image;
	public linliall_myhuitie_Adapter(Context context,List<linli_wode_huitie> lieb) {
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
		// The shared holder field is cleared and reassigned on every call, so it refers only to
		// the row being bound now.
		holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.linliall_myhuitie_item, null);
			holder.item_huiname=(TextView) convertView.findViewById(R.id.textView_myhuitie_huiname);
			holder.item_huicontent=(TextView) convertView.findViewById(R.id.textView_myhuitie_huicontent);
			holder.item_huitime=(TextView) convertView.findViewById(R.id.textView_myhuitie_huitime);
			holder.item_huiititle=(TextView) convertView.findViewById(R.id.textView_myhuitie_huititle);
			convertView.setTag(holder);

		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.item_huiname.setText(lists.get(position).getUserName()+":");
		// Content and title arrive URL-encoded as UTF-8; for example "a%20b+c" decodes to "a b c".
		try {
			holder.item_huicontent.setText(URLDecoder.decode(lists.get(position).getContent(), "UTF-8"));
			holder.item_huiititle.setText(URLDecoder.decode(lists.get(position).getTitle(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		holder.item_huitime.setText(lists.get(position).getReplyDate());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, LinlixiangqingActivity.class);
				// The context need not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
				// to start an activity from a non-Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// position is looked up again at click time, so the extras come from whatever bean
				// sits at that index when the row is tapped; the phone extra is always sent empty.
				intent.putExtra("Linli_ID", lists.get(position).getId());
				intent.putExtra("Linli_userID", lists.get(position).getPublishUserId());
				intent.putExtra("Linli_phone", "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView item_huiname,item_huitime,item_huicontent,item_huiititle;
	}
}
