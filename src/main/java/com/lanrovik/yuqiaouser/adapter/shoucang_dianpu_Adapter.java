/*
 * Shows the user's saved shops, one row per shoucang_dianpu_bean, with a photo, name, business
 * text and goods count. getView recycles rows through ViewHolder and binds the bean at the given
 * position. Its click listener opens ShopdetailActivity, passing only the shop id.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.ShopdetailActivity;
import com.lanrovik.yuqiaouser.bean.shoucang_dianpu_bean;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class shoucang_dianpu_Adapter extends BaseAdapter {
	private Context c;
	public List<shoucang_dianpu_bean> lists =new ArrayList<shoucang_dianpu_bean>();
	public shoucang_dianpu_Adapter(Context c,List<shoucang_dianpu_bean> list) {
		this.c=c;
		this.lists=list;

	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view stays empty instead of failing.
		return lists==null ? 0:lists.size();
	}

	@Override
	public shoucang_dianpu_bean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    // The bean is read once and captured by the click listener, so a tap opens the shop that was
    // bound to this row.
    final  shoucang_dianpu_bean bean = lists.get(position);
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = View.inflate(c, R.layout.shoucang_dianpu_item, null);
			holder.item_dianpu_name=(TextView) convertView.findViewById(R.id.textView_dianpu_name);
			holder.item_dianpu_content=(TextView) convertView.findViewById(R.id.textView_dianpu_content);
			holder.item_dianpu_numer=(TextView) convertView.findViewById(R.id.textView_dianpu_numer);
			holder.item_dianpu_image=(ImageView) convertView.findViewById(R.id.imageView_dianpu_image);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		    // The shop photo loads asynchronously, using display options that Util.lunbo builds
		    // from the empty_photo drawable.
		    ImageLoader.getInstance().displayImage(bean.getShopPhoto(), holder.item_dianpu_image,Util.lunbo(R.drawable.empty_photo));
		    holder.item_dianpu_name.setText(bean.getShopName());
	    	holder.item_dianpu_content.setText(bean.getShopBussiness());
	    	// The goods count is prefixed with the 库存 label; a count of 7 shows as 库存7.
	    	holder.item_dianpu_numer.setText("库存"+bean.getShopGoodsCount());
	    // The listener is set on each bind, so a recycled row always opens the shop it currently
	    // shows.
	    convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(c, ShopdetailActivity.class);
				intent.putExtra("shopId", bean.getShopId());
			    c.startActivity(intent);
			}
		});
	    return convertView;
	}
	class ViewHolder {
		TextView item_dianpu_name,item_dianpu_content,item_dianpu_numer;
		ImageView item_dianpu_image;
	}

}
