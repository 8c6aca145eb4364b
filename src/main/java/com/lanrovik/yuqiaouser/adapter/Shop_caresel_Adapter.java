/*
 * Shows the shops and goods chosen for checkout. It reuses the cart's shop row layout, with the
 * shop checkbox hidden and a buyer message box shown. For each shop row, the shop's goods JSON is
 * parsed and filtered down to the ids listed in Const.goods_ID. The result is shown read-only
 * through a fresh Shop_careseltwo_Adapter. Text typed in a row's message box is written back to
 * that shop's bean by an EtTextChanged watcher, which reused rows retarget by position.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.ShoppingBalance_twoActivity;
import com.lanrovik.yuqiaouser.bean.shop_care_bean;
import com.lanrovik.yuqiaouser.bean.wode_gouwu_bean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.view.NoScrollListview;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车付款商家相匹配的adapter
 */
public class Shop_caresel_Adapter extends BaseAdapter {
	private ShoppingBalance_twoActivity context;
	public List<wode_gouwu_bean> lists;
	private ViewHolder holder;
	/**
	 * Rebuilt on every getView call and holds only the matched goods of the shop being bound.
	 */
	private List<shop_care_bean> beans_two;
	private Shop_careseltwo_Adapter madapter;

	public Shop_caresel_Adapter(ShoppingBalance_twoActivity context, List<wode_gouwu_bean> lists) {
		this.context = context;
		this.lists = lists;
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

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shop_item, null);
			holder.item_shop_name = (TextView) convertView.findViewById(R.id.textView_shoping_name);
			holder.item_shop_image = (CheckBox) convertView.findViewById(R.id.imageView_chose_shop);
			holder.shoping_listview = (NoScrollListview) convertView.findViewById(R.id.listView_shopingtwo);
			holder.item_linear = (LinearLayout) convertView.findViewById(R.id.linear_maijia_liuyan);
			holder.et_message_et = (EditText) convertView.findViewById(R.id.et_message_et);
			// 创建一个TextWatcher 并将其加入到EditText中
			holder.watcher = new EtTextChanged(position);
			holder.et_message_et.addTextChangedListener(holder.watcher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 将EditText重新设置TextWatcher
		holder.watcher.setPosition(position);
		// Retargeting must come before setText, because setText fires afterTextChanged. Otherwise
		// this shop's message would be written into the bean at the row's previous position. A
		// null message is shown as empty text.
		if (lists.get(position).getGoodsmsage() == null) {
			holder.et_message_et.setText("");
		} else {
			holder.et_message_et.setText(lists.get(position).getGoodsmsage() + "");
		}
		// The layout is shared with the cart screen, so every bind shows the message area and
		// hides the shop checkbox.
		holder.item_linear.setVisibility(View.VISIBLE);
		final wode_gouwu_bean store = lists.get(position);
		holder.item_shop_name.setText(store.getShopName());
		holder.item_shop_image.setVisibility(View.GONE);
		try {
			beans_two = new ArrayList<shop_care_bean>();
			JSONArray jsonArray = new JSONArray(store.getGoods());
			if (jsonArray != null) {
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject newsInfoLeftObject_one = jsonArray.getJSONObject(j);
					shop_care_bean newsInfo_one = new shop_care_bean();
					// 能求出每一个商家的商品列表
					LinkedHashSet<String> set = new LinkedHashSet<String>(Const.goods_ID);
					// Const.goods_ID is deduplicated in its original order, for example [7, 7, 9]
					// becomes [7, 9]. Because of this, each goods object matches at most once and
					// is added to beans_two at most once. Goods whose id is not listed, such as 8,
					// are left out.
					ArrayList<String> listWithoutDuplicate = new ArrayList<String>(set);
					for (int i = 0; i < listWithoutDuplicate.size(); i++) {
						// getString throws when goodsId is missing, and that ends the whole parse
						// through the catch below.
						if (newsInfoLeftObject_one.getString("goodsId").equals(listWithoutDuplicate.get(i))) {

							// Each copied field falls back to an empty string when it is JSON
							// null.
							newsInfo_one.setShopCarId(newsInfoLeftObject_one.isNull("shopCarId") ? "" : newsInfoLeftObject_one
									.getString("shopCarId"));
							newsInfo_one.setGoodsId(newsInfoLeftObject_one.isNull("goodsId") ? "" : newsInfoLeftObject_one.getString("goodsId"));
							newsInfo_one.setGoodsName(newsInfoLeftObject_one.isNull("goodsName") ? "" : newsInfoLeftObject_one.getString("goodsName"));
							newsInfo_one.setGoodsDescr(newsInfoLeftObject_one.isNull("goodsDescr") ? "" : newsInfoLeftObject_one.getString("goodsDescr"));
							newsInfo_one.setGoodsPrice(newsInfoLeftObject_one.isNull("goodsPrice") ? "" : newsInfoLeftObject_one.getString("goodsPrice"));
							newsInfo_one.setGoodsCount(newsInfoLeftObject_one.isNull("goodsCount") ? "" : newsInfoLeftObject_one.getString("goodsCount"));
							newsInfo_one.setGoodsPhoto(newsInfoLeftObject_one.isNull("goodsPhoto") ? "" : newsInfoLeftObject_one.getString("goodsPhoto"));
							newsInfo_one.setSkuid(newsInfoLeftObject_one.isNull("skuid") ? "" : newsInfoLeftObject_one.getString("skuid"));
							newsInfo_one.setGoodsType(newsInfoLeftObject_one.isNull("goodsType") ? "" : newsInfoLeftObject_one.getString("goodsType"));
							beans_two.add(newsInfo_one);

						}
					}
				}
				// A new child adapter is set even when no goods matched, and the row then shows an
				// empty goods list.
				madapter = new Shop_careseltwo_Adapter(context, beans_two);
				holder.shoping_listview.setAdapter(madapter);
			}
		} catch (Exception e) {
			// On any parse failure the trace is printed, and the row keeps whatever goods adapter
			// it already had.
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_shop_name;// 商家的名字
		NoScrollListview shoping_listview;// 商品的listview
		CheckBox item_shop_image;// 商家的选择框
		LinearLayout item_linear;// 买家留言
		private EditText et_message_et;// 买家留言edittext
		private EtTextChanged watcher;
	}
	/*** 输入监听 */
	class EtTextChanged implements TextWatcher {
		// 当前的position
		private int position;

		public EtTextChanged(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			wode_gouwu_bean bean = lists.get(position);
			String message = null;
			// The message is trimmed before it is stored, so "  hi " is kept as "hi". Blank or
			// null text is stored as an empty string, never as null.
			if (s != null) {
				message = s.toString().trim();
				if (!"".equals(message)) {
					bean.setGoodsmsage(message);

				} else {
					bean.setGoodsmsage("");
				}
			} else {
				bean.setGoodsmsage("");
			}

		}

	}
}
