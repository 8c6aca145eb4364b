/*
 * Shows the user's saved goods, one row per shoucang_baobei_bean, with a photo, name, description,
 * price and stock count. getView inflates or recycles a row through ViewHolder and binds the bean
 * at that position. It then attaches a listener that opens NearShoppingDetailActivity with the
 * goods name and id. The list passed to the constructor is kept by reference, so the caller's
 * changes to it show on the next redraw.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.NearShoppingDetailActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.shoucang_baobei_bean;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class shoucang_baobei_Adapter extends BaseAdapter {
	private Context c;
	public List<shoucang_baobei_bean> lists =new ArrayList<shoucang_baobei_bean>();
	public shoucang_baobei_Adapter(Context c,List<shoucang_baobei_bean> list) {
		this.c=c;
		this.lists=list;

	}
	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the view shows nothing instead of failing.
		return lists==null ? 0:lists.size();
	}

	@Override
	public shoucang_baobei_bean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean is fetched once and captured by the listener, so a tap opens the item that was
		// bound to this row.
		final shoucang_baobei_bean bean = lists.get(position);
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = View.inflate(c, R.layout.shoucang_baobei_item, null);
			holder.item_baobei_name=(TextView) convertView.findViewById(R.id.textView_baobei_name);
			holder.item_baobei_content=(TextView) convertView.findViewById(R.id.textView_baobei_content);
			holder.item_baobei_money=(TextView) convertView.findViewById(R.id.textView_baobei_money);
			holder.item_baobei_numer=(TextView) convertView.findViewById(R.id.textView_beobei_numer);
			holder.item_baobei_image=(ImageView) convertView.findViewById(R.id.imageView_beobei_image);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The photo loads asynchronously, using display options that Util.lunbo builds from the
		// empty_photo drawable.
		ImageLoader.getInstance().displayImage(bean.getGoodsPhoto(), holder.item_baobei_image, Util.lunbo(R.drawable.empty_photo));
		holder.item_baobei_name.setText(bean.getGoodsName());
		holder.item_baobei_content.setText(bean.getGoodsDescr());
		// Price follows a yuan sign and stock count follows the 库存 label; a price of 12.5 and a
		// count of 3 show as ￥12.5 and 库存3.
		holder.item_baobei_money.setText("￥"+bean.getGoodsPrice());
		holder.item_baobei_numer.setText("库存"+bean.getGoodsCount());
		// The listener is replaced on every bind, so a recycled row never keeps the previous
		// item's click target.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(c, NearShoppingDetailActivity.class);
				intent.putExtra("goodsName", bean.getGoodsName());
				intent.putExtra("id", bean.getGoodsId());
				c.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView item_baobei_name,item_baobei_content,item_baobei_money,item_baobei_numer;
		ImageView item_baobei_image;
	}

}
