/*
 * Shows duihuan_jifen_bean entries in shangping_duihaunjifen_item rows. Each row has the name, the
 * description, the score with a fixed suffix and a photo. A validity line built from the create
 * and end times appears only when both times are non-empty. The list is a public field with no
 * null guard, and item ids are the row positions.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.duihuan_jifen_bean;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

@SuppressLint("UseValueOf")
public class Shangping_duihuanjifen_Adapter extends BaseAdapter {
	private Context content;
	public List<duihuan_jifen_bean> lists;
	
	public Shangping_duihuanjifen_Adapter(Context context,List<duihuan_jifen_bean> beans){
		content=context;
		lists=beans;
	}
	@Override
	public int getCount() {
		// Needs a non-null list; the count follows the list's current size.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for new rows. Recycled rows reuse the holder
		// cached in their tag.
		if(convertView==null){
			convertView=View.inflate(content, R.layout.shangping_duihaunjifen_item, null);
			holder=new ViewHolder();
			holder.item_shop_title=(TextView) convertView.findViewById(R.id.textView_duihuanjifen_content);
			holder.item_shop_content=(TextView) convertView.findViewById(R.id.textView_duihuanjifen_miaoshu);
			holder.item_shop_jifen=(TextView) convertView.findViewById(R.id.textView_duihuanjifen_money);
			holder.item_shop_image=(ImageView) convertView.findViewById(R.id.imageView_duihuanjifen_image);
			holder.item_shop_youxiao=(TextView) convertView.findViewById(R.id.textView_duihuanjifen_youxiaoqi);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.item_shop_title.setText(lists.get(position).getName());
		holder.item_shop_content.setText(lists.get(position).getDescr());
		// Appends a fixed suffix to the score, so 200 shows as 200 followed by that suffix.
		holder.item_shop_jifen.setText(lists.get(position).getScore()+"积分");
		ImageLoader .getInstance().displayImage(lists.get(position).getPhoto(),holder.item_shop_image, Util.lunbo(R.drawable.empty_photo));
		// If either time is empty, the line is hidden with GONE. VISIBLE is set again when both
		// are present, so a recycled row that was hidden before can show the line. Null times
		// would throw on equals.
		if(lists.get(position).getCreateTime().equals("")){
			holder.item_shop_youxiao.setVisibility(View.GONE);
		}else{
			if(lists.get(position).getEndTime().equals("")){
				holder.item_shop_youxiao.setVisibility(View.GONE);
			}else{
				holder.item_shop_youxiao.setVisibility(View.VISIBLE);
				// Joins the two times with a hyphen after a fixed prefix. Times S and E show as
				// the prefix, then S, a hyphen and E.
				holder.item_shop_youxiao.setText("有效期:"+lists.get(position).getCreateTime()+"-"+lists.get(position).getEndTime());
			}
		}
		return convertView;
	}
	class ViewHolder{
		private TextView item_shop_title;
		private TextView item_shop_content;
		private TextView item_shop_jifen;
		private ImageView item_shop_image;
		private TextView item_shop_youxiao;
	}
	
}
