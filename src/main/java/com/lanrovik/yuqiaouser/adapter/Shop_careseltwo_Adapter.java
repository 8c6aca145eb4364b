/*
 * Shows a read-only checkout list of goods. Each row fills the shared goods layout with name,
 * description, price and count, and loads the photo. The selection checkbox in that layout is
 * hidden, so unlike the cart's Shop_caretwo_Adapter, rows carry no selection state.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.shop_care_bean;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车付款商品相匹配的adapter
 */
public class Shop_careseltwo_Adapter extends BaseAdapter {
	private Context context;
	public List<shop_care_bean> lists = new ArrayList<shop_care_bean>();
	private ViewHolder holder;

	public Shop_careseltwo_Adapter(Context context, List<shop_care_bean> beans2) {
		this.context = context;
		// The field is pointed at the caller's list, which replaces the initial empty list.
		this.lists = beans2;

	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		final shop_care_bean bean = lists.get(position);
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shop_two_item, null);
			holder.item_shop_name = (TextView) convertView.findViewById(R.id.textView_shoping_name);
			holder.item_shop_content = (TextView) convertView.findViewById(R.id.textView_shoping_miaoshu);
			holder.item_shop_money = (TextView) convertView.findViewById(R.id.textView_shoping_money);
			holder.item_shop_numer = (TextView) convertView.findViewById(R.id.textView_shoping_numer);
			holder.item_shop_image = (ImageView) convertView.findViewById(R.id.imageView_shoping_image);
			holder.item_shop_TorF = (CheckBox) convertView.findViewById(R.id.imageView_choseTorF);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Hidden on every bind because the shop_two_item layout also serves the cart, where the
		// box is used.
		holder.item_shop_TorF.setVisibility(View.GONE);
		holder.item_shop_name.setText(bean.getGoodsName());
		holder.item_shop_content.setText(bean.getGoodsDescr());
		// Price and count are shown as stored strings with a prefix, so price 12.5 and count 3
		// show as ￥12.5 and X3. An empty value shows just the prefix.
		holder.item_shop_money.setText("￥" + bean.getGoodsPrice());
		holder.item_shop_numer.setText("X" + bean.getGoodsCount());
		// The photo URL is loaded by the shared ImageLoader instance, with display options that
		// Util.lunbo builds from the empty_photo drawable.
		ImageLoader.getInstance().displayImage(bean.getGoodsPhoto(), holder.item_shop_image, Util.lunbo(R.drawable.empty_photo));
		return convertView;
	}

	class ViewHolder {
		TextView item_shop_name;// 商品的名字
		TextView item_shop_money;// 商品的金额
		TextView item_shop_content;// 商品的内容
		TextView item_shop_numer;// 商品的个数
		ImageView item_shop_image;// 商品的图片
		CheckBox item_shop_TorF;// 商品的选中状态
	}
}
