/*
 * Backs a list of reply rows, each a single line built from a reply's URL-decoded user name, the
 * name being replied to and the content, with the separators and content coloured black. Each row
 * is inflated once and then reused through a holder kept in the view's tag. Tapping a row opens
 * LinlihuifuActivity with the stored post id, the reply's floor id and the replier's user id.
 * linli_two_Adapter creates one instance per comment row, filled with that comment's replies.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.LinlihuifuActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.linli_all_there;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class linli_there_Adapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list reference, so any later
	 * change the caller makes to that list is seen on the next getView.
	 */
	public List<linli_all_there> lists = new ArrayList<linli_all_there>();
	private Context context;


	public linli_there_Adapter(Context context,List<linli_all_there> userLists) {
		this.context = context;
		lists = userLists;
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
		// Row ids are just positions, so they do not stay with an item if the list changes.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view inflates the layout and caches its TextView in the tag, so recycled views
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.linliall_there_item, null);
			holder.item_huifuren = (TextView) convertView
					.findViewById(R.id.textView_huifu_ren);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			String tv=URLDecoder.decode(lists.get(position).getUserName(), "UTF-8")+" 回复  "
				+URLDecoder.decode(lists.get(position).getReplyUserName(), "UTF-8")+" : "
				+URLDecoder.decode(lists.get(position).getContent(), "UTF-8");
			// Colour the separators and the reply content
			int fstart=tv.indexOf(" 回复  ");    
			// The spans come from positions in the joined text. For example, "Ann 回复  Bo : hi"
			// gives a separator at 3–8, " : " at 10–13 and content at 13–15.
			int fend=fstart+" 回复  ".length();  
			int fstart_two=tv.indexOf(" : ");    
			int fend_two=fstart_two+" : ".length();
			int fstarts=tv.indexOf(URLDecoder.decode(lists.get(position).getContent(), "UTF-8"));    
			int fends=fstarts+URLDecoder.decode(lists.get(position).getContent(), "UTF-8").length();
			SpannableStringBuilder style=new SpannableStringBuilder(tv);     
			// SPAN_EXCLUSIVE_INCLUSIVE colours text inserted at a span's end but not text inserted
			// at its start.
			style.setSpan(new ForegroundColorSpan(Color.BLACK),fstart,fend,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
			style.setSpan(new ForegroundColorSpan(Color.BLACK),fstart_two,fend_two,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
			style.setSpan(new ForegroundColorSpan(Color.BLACK),fstarts,fends,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
			holder.item_huifuren.setText(style);
		} catch (UnsupportedEncodingException e) {
			// If decoding fails, the text is left unset, so a recycled view still shows the
			// previous row's text.
			e.printStackTrace();
		}   
		// The listener is set again on every bind so that the captured position matches the row
		// now shown, not the row the view was first built for.
		holder.item_huifuren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(context,
						LinlihuifuActivity.class);
				// This flag lets startActivity work when the context is not an Activity.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.putExtra("Linli_ID",Util.getStrmessage(Const.Tie_ID, context));
				intent2.putExtra("L_ID",lists.get(position).getLou_ID());
				intent2.putExtra("B_ID",lists.get(position).getUserId());
				context.startActivity(intent2);
			}
		});
		return convertView;
	}

	/**
	 * Holds the single text view so a recycled row skips the lookup.
	 */
	class ViewHolder {
		TextView item_huifuren;
	}

}
