/*
 * Lists one shop's goods in the shopping cart, each with a checkbox whose state lives in selected
 * rather than in the view. Toggling a goods item updates its shop's flag in the parent
 * Shop_care_Adapter. It then tells the activity whether every shop is selected and asks it to
 * recompute the amount. Refreshing goes through the parent, which re-attaches this adapter to its
 * nested list.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.MyshopingcareActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.shop_care_bean;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品相匹配的adapter
 */
public class Shop_caretwo_Adapter extends BaseAdapter {
	private MyshopingcareActivity context;
	public List<shop_care_bean> lists = new ArrayList<shop_care_bean>();
	private ViewHolder holder;
	/**
	 * One flag per goods item, index-aligned with lists and started as false. The parent also
	 * writes into this list when its shop checkbox is clicked.
	 */
	private final List<Boolean> selected = new ArrayList<Boolean>();
	private Shop_care_Adapter adapter;
	/**
	 * Index of this shop in the parent's selected list.
	 */
	private int storePosition;

	public Shop_caretwo_Adapter(MyshopingcareActivity context, List<shop_care_bean> beans2, Shop_care_Adapter adapter, int storePosition) {
		this.context = context;
		this.lists = beans2;
		this.adapter = adapter;
		this.storePosition = storePosition;
		for (int j = 0; j < beans2.size(); j++) {
			getSelect().add(false);
		}
	}

	public List<Boolean> getSelect() {
		return selected;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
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

		holder.item_shop_name.setText(bean.getGoodsName());
		holder.item_shop_content.setText(bean.getGoodsDescr());
		holder.item_shop_money.setText("￥" + bean.getGoodsPrice());
		holder.item_shop_numer.setText("X" + bean.getGoodsCount());
		ImageLoader.getInstance().displayImage(bean.getGoodsPhoto(), holder.item_shop_image, Util.lunbo(R.drawable.empty_photo));
		// The checkbox is set from the stored flag on each bind, so recycled rows do not keep
		// another item's check.
		holder.item_shop_TorF.setChecked(selected.get(position));
		holder.item_shop_TorF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selected.set(position, !selected.get(position));
				// 商品全部选中时商家也选中
				if (selected.contains(false)) {
					// With goods flags [true, false] the shop flag becomes false. Toggling the
					// second item to true gives [true, true], and the shop flag becomes true.
					adapter.getSelect().set(storePosition, false);
				} else {

					adapter.getSelect().set(storePosition, true);
				}
				// Select-all depends on every shop's flag, not just on this shop's goods.
				if (adapter.getSelect().contains(false)) {
					context.checkAll(false);
				} else {
					context.checkAll(true);
				}
				context.updateAmount();
				// Only the parent is notified. Its rebind sets this adapter again, which redraws
				// these goods rows.
				adapter.notifyDataSetChanged();
			}
		});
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
