/*
 * Binds shangping_bean goods entries to shangping_item rows. Each row shows the name, the price
 * after a ￥ prefix, the count after an "X" prefix and a photo. It also shows color and size lines
 * when the goods type holds comma-separated values. The list is a public field read by count, item
 * and row binding, and item ids are the row positions.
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
import com.lanrovik.yuqiaouser.bean.shangping_bean;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

@SuppressLint("UseValueOf")
public class Shangping_Adapter extends BaseAdapter {
	private Context content;
	public List<shangping_bean> lists;
	
	public Shangping_Adapter(Context context,List<shangping_bean> beans){
		content=context;
		lists=beans;
	}
	@Override
	public int getCount() {
		// Has no null guard, so the list given to the constructor must not be null.
		return lists.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the bean itself, and getItemId uses the position as the id, so AdapterView
		// callers can fetch the bean by position.
		return lists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag for recycled rows.
		if(convertView==null){
			convertView=View.inflate(content, R.layout.shangping_item, null);
			holder=new ViewHolder();
			holder.item_shop_name=(TextView) convertView.findViewById(R.id.textView_shangping_content);
			holder.item_shop_money=(TextView) convertView.findViewById(R.id.textView_shangping_money);
			holder.item_shop_numer=(TextView) convertView.findViewById(R.id.textView_shangping_numer);
			holder.item_shop_color=(TextView) convertView.findViewById(R.id.textView_shangping_color);
			holder.item_shop_chima=(TextView) convertView.findViewById(R.id.textView_shangping_chima);
			holder.item_shop_image=(ImageView) convertView.findViewById(R.id.imageView_shangping_image);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.item_shop_name.setText(lists.get(position).getGoodsName());
		holder.item_shop_money.setText("￥"+lists.get(position).getGoodsPrice());
		holder.item_shop_numer.setText("X"+lists.get(position).getGoodsCount());
		// An empty goods type hides both lines with GONE, so they take no space. getGoodsType must
		// not return null here.
		if(lists.get(position).getGoodsType().equals("")){
			holder.item_shop_color.setVisibility(View.GONE);
			holder.item_shop_chima.setVisibility(View.GONE);
		}else{
			// The type is split on commas: the first part is the size and the second the color. So
			// "XL,Blue" puts Blue after the color label and XL after the size label. The value
			// needs at least two parts for shuzu[1] to exist.
			String[] shuzu = lists.get(position).getGoodsType().split(",");
			// a recycled row may have hidden them
			holder.item_shop_color.setVisibility(View.VISIBLE);
			holder.item_shop_chima.setVisibility(View.VISIBLE);
			holder.item_shop_color.setText("颜色:"+shuzu[1]);
			holder.item_shop_chima.setText("尺码:"+shuzu[0]);
		}
		ImageLoader .getInstance().displayImage(lists.get(position).getGoodsPhoto(),holder.item_shop_image, Util.lunbo(R.drawable.empty_photo));
		return convertView;
	}
	class ViewHolder{
		private TextView item_shop_name;
		private TextView item_shop_money;
		private TextView item_shop_numer;
		private TextView item_shop_color;
		private TextView item_shop_chima;
		private ImageView item_shop_image;
	}
	
}
