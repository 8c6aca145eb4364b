/*
 * Lists city entries by name, one row per yikaicity_bean, and shows a check-mark image beside each
 * entry whose getTorF() is true. getView recycles rows through ViewHolder and only reads the
 * beans. It attaches no click listener, so the marks change only when the flags are changed
 * outside this adapter and the list view rebinds its rows.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.yikaicity_bean;

import java.util.ArrayList;
import java.util.List;

public class yikaitongcity_Adapter extends BaseAdapter {
	private Context c;
	public List<yikaicity_bean> lists =new ArrayList<yikaicity_bean>();
	public yikaitongcity_Adapter(Context c,List<yikaicity_bean> list) {
		this.c=c;
		this.lists=list;

	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is drawn instead of failing.
		return lists==null ? 0:lists.size();
	}

	@Override
	public yikaicity_bean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final yikaicity_bean bean = lists.get(position);
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = View.inflate(c, R.layout.yikaicity_item, null);
			holder.item_shangquan=(TextView) convertView.findViewById(R.id.textView_yikai_shangquan);
			holder.item_gouxuan=(ImageView) convertView.findViewById(R.id.imageView_gouxuan);
			
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
	       holder.item_shangquan.setText(bean.getName());
	       // A row shows the mark while its bean's flag is set; binding leaves the flag as it is.
	       if (position==0) {
	    	   // INVISIBLE rather than GONE keeps the image's space, so names stay aligned whether
	    	   // or not a row is marked. Visibility is set in every case because a recycled row
	    	   // may still show the previous item's mark.
	    	   if (bean.getTorF()) {
	    		   System.out.println("============执行if===============");
	    		   holder.item_gouxuan.setVisibility(View.VISIBLE);
	    		   holder.item_gouxuan.setImageResource(R.drawable.sucesslinjuan);
	    		   
	    	   }else {
	    		   System.out.println("============执行else===============");
	    		   holder.item_gouxuan.setVisibility(View.INVISIBLE);
	    		   
	    	   }
			}else {
				if (bean.getTorF()) {
					System.out.println("============执行if===============");
					holder.item_gouxuan.setVisibility(View.VISIBLE);
					holder.item_gouxuan.setImageResource(R.drawable.sucesslinjuan);
				}else {
					System.out.println("============执行else===============");
					holder.item_gouxuan.setVisibility(View.INVISIBLE);
					
				}
			}
	    return convertView;
	}
	class ViewHolder {
		TextView item_shangquan;
		ImageView item_gouxuan;
	}

}
