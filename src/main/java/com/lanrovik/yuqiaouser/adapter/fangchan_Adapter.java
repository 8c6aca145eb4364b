/*
 * Binds a list of fangchan_bean items to rows that each show the bean's address and a check mark.
 * Views are looked up once and reused through a tagged ViewHolder.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.fangchan_bean;

import java.util.ArrayList;
import java.util.List;

/**房产的adapter
 *
 */
public class fangchan_Adapter extends BaseAdapter {

	private Context c;
	public List<fangchan_bean> lists = new ArrayList<fangchan_bean>();

	public fangchan_Adapter(Context context,List<fangchan_bean>list) {
		super();
		this.c = context;
		this.lists = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives. getItem
		// and getView still index the list directly.
		return lists == null?0:lists.size();
	}

	@Override
	public fangchan_bean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The bean is fetched before the recycle check, so the same bean binds both fresh and
		// reused rows.
		fangchan_bean bean = lists.get(position);
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(c, R.layout.yikaicity_item, null);
			viewHolder.item_shangquan=(TextView)convertView.findViewById(R.id.textView_yikai_shangquan);
			viewHolder.item_gouxuan = (ImageView)convertView.findViewById(R.id.imageView_gouxuan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}

		viewHolder.item_shangquan.setText(bean.getAddress());
		// A row shows the check mark while its bean's TorF is true; drawing leaves the flag as it is.
		if(position == 0){
			if(bean.getTorF() == true){
				System.out.println("============执行if===============");
				viewHolder.item_gouxuan.setVisibility(View.VISIBLE);
				viewHolder.item_gouxuan.setImageResource(R.drawable.sucesslinjuan);
			}else{
				System.out.println("============执行else===============");
				// INVISIBLE rather than GONE keeps the mark's space, so addresses stay aligned
				// whether or not a row is checked.
				viewHolder.item_gouxuan.setVisibility(View.INVISIBLE);
			}
		}else{
			if(bean.getTorF() == true){
				System.out.println("============执行if===============");
				viewHolder.item_gouxuan.setVisibility(View.VISIBLE);
				viewHolder.item_gouxuan.setImageResource(R.drawable.sucesslinjuan);
			}else{
				System.out.println("============执行else===============");
				viewHolder.item_gouxuan.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_shangquan;
		 ImageView item_gouxuan;
	}

}
