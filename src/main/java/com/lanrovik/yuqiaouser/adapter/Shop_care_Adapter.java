/*
 * Drives the shopping cart's shop list. Each row shows a shop name, a shop checkbox and a nested
 * list of that shop's goods, served by the shop's own Shop_caretwo_Adapter. Selection is kept at
 * two levels: one flag per shop here and one flag per goods item in each child adapter. The two
 * levels update each other through getSelect(). After any toggle the activity is told whether
 * every shop is selected and is asked to recompute the amount.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.MyshopingcareActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.wode_gouwu_bean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.view.NoScrollListview;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 购物车商家相匹配的adapter
 */
public class Shop_care_Adapter extends BaseAdapter {
	private MyshopingcareActivity context;
	public List<wode_gouwu_bean> lists;
	private ViewHolder holder;
	/**
	 * One flag per shop, index-aligned with lists. It is filled with false in the constructor, so
	 * it lines up with lists only while lists keeps the size it had then.
	 */
	private final LinkedList<Boolean> selected = new LinkedList<Boolean>();
	/**
	 * Child adapters are built once, one per shop. Each gets this adapter and its shop index, so a
	 * goods click can update the matching shop flag in selected.
	 */
	private List<Shop_caretwo_Adapter> pAdapterList = new ArrayList<Shop_caretwo_Adapter>();

	public Shop_care_Adapter(MyshopingcareActivity context, List<wode_gouwu_bean> lists) {
		this.context = context;
		this.lists = lists;
		for (int i = 0; i < lists.size(); i++) {
			getSelect().add(false);
			Shop_caretwo_Adapter pAdapter = new Shop_caretwo_Adapter(context, lists.get(i).getShop_care_bean(), this, i);
			pAdapterList.add(pAdapter);
		}
	}

	public List<Boolean> getSelect() {
		return selected;
	}

	public Shop_caretwo_Adapter getShop_caretwo_Adapter(int position) {
		return pAdapterList.get(position);
	}

	public List<Shop_caretwo_Adapter> getShop_caretwo_Adapters() {
		return pAdapterList;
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

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shop_item, null);
			holder.item_shop_name = (TextView) convertView.findViewById(R.id.textView_shoping_name);
			holder.item_shop_image = (CheckBox) convertView.findViewById(R.id.imageView_chose_shop);
			holder.shoping_listview = (NoScrollListview) convertView.findViewById(R.id.listView_shopingtwo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-attaching the shop's own child adapter on every bind is what redraws its goods
		// checkboxes after notifyDataSetChanged.
		holder.shoping_listview.setAdapter(pAdapterList.get(position));

		final wode_gouwu_bean store = lists.get(position);
		holder.item_shop_name.setText(store.getShopName());
		holder.item_shop_image.setChecked(selected.get(position));
		holder.item_shop_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Const.shopcareid = store.getShopId();
				System.out.println("selected set position:" + pAdapterList.get(position).getCount());
				// The new shop flag is then copied onto every goods flag of that shop, so checking
				// a shop checks all its goods and unchecking clears them all.
				selected.set(position, !selected.get(position));
				// 商家选中状态同步到该商家的所有商品
				for (int i = 0; i < pAdapterList.get(position).getSelect().size(); i++) {
					pAdapterList.get(position).getSelect().set(i, selected.get(position));
					System.out.println("selected " + i + ":" + pAdapterList.get(position).getCount());
				}

				// Select-all is on only when no shop flag is false. For example, flags [true,
				// false] pass false and flags [true, true] pass true.
				if (selected.contains(false)) {
					context.checkAll(false);
				} else {
					context.checkAll(true);
				}
				context.updateAmount();
				Shop_care_Adapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView item_shop_name;// 商家的名字
		NoScrollListview shoping_listview;// 商品的listview
		CheckBox item_shop_image;// 商家的选择框
	}
}
