/*
 * Lists second-level types under a first-level type and routes a tap by the to flag given at
 * construction. With "1" it starts SelectShopActivity, carrying the shop fields passed to the
 * constructor plus the first and tapped second type ids, then finishes and animates out the host
 * activity. With "2" it finishes the host and broadcasts the type ids on the
 * SelectShopdetailFragment action. Any other value makes the tap do nothing.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.SelectShopActivity;
import com.lanrovik.yuqiaouser.bean.SencodeTypesBean;

import java.util.List;

/**
 * 一级分类展开后的二级分类。点击的去向同 TypeSelectOneAdapter 的“查看全部”，只是多带上本行的 secondTypeId
 */
public class TypeSelectTwoAdapter extends BaseAdapter {

    private List<SencodeTypesBean> beans;

    private Context mContext;
    /**
     * Compared only with "1" and "2" in the click handler; the other string fields are forwarded
     * unchanged as extras in the "1" branch.
     */
    private String to;
    private String firstTypeId;
    private String typename;
    private String typepic;
    private String sharecount;
    private String tel;
    private String goods;
    private String date;
    private String address;
    private String shopId;
    private String content;
    private String result;

    /**
     * Action of the broadcast sent in the "2" branch; receivers must register for this exact
     * value.
     */
    private String ACTION_SELECT_SHOPDETAIL = "SelectShopdetailFragment";

    public TypeSelectTwoAdapter(Context mContext, List<SencodeTypesBean> beans,
    		String to, String firstTypeId, String typename, String typepic,
    		String sharecount, String tel, String goods,
    		String date, String address, String shopId,
    		String content, String result) {
        this.mContext = mContext;
        this.beans = beans;
        this.to = to;
        this.firstTypeId = firstTypeId;
        this.typename = typename;
        this.typepic = typepic;
        this.sharecount = sharecount;
        this.tel = tel;
        this.goods = goods;
        this.date = date;
        this.address = address;
        this.shopId = shopId;
        this.content = content;
        this.result = result;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_selecttype_two, null);
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so that the listener below captures this row's typeId.
        final SencodeTypesBean bean = beans.get(position);
        holder.tv_type_name.setText(bean.typeTitle);
        // A fresh listener on every bind keeps recycled rows bound to their current type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// to "1"（从店铺页来）打开按分类筛选的商品列表；to "2"（从商品列表页来）关闭本页并广播新的分类
            	if ("1".equals(to)) {
            		// mContext is later cast to Activity in both branches, so the adapter needs an
            		// Activity context, or the tap throws ClassCastException.
            		Intent intent = new Intent(mContext, SelectShopActivity.class);
            		intent.putExtra("result", result);
            		intent.putExtra("typename", typename);
            		intent.putExtra("typepic", typepic);
            		intent.putExtra("sharecount", sharecount);
            		intent.putExtra("tel", tel);
            		intent.putExtra("goods", goods);
            		intent.putExtra("date", date);
            		intent.putExtra("address", address);
            		intent.putExtra("content", content);
            		intent.putExtra("shopId", shopId);
            		// from is fixed at "2" here, whatever to value chose this branch.
            		intent.putExtra("from", "2");
            		intent.putExtra("firstTypeId", firstTypeId);
            		intent.putExtra("secondTypeId", bean.typeId);
            		mContext.startActivity(intent);
            		((Activity) mContext).finish();
            		((Activity) mContext).overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
            	} else if ("2".equals(to)) {
            		((Activity) mContext).finish();
            		((Activity) mContext).overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
            		// The broadcast is sent after finish has been called; finish only schedules
            		// the close, so sending through this context still works.
            		Intent intent = new Intent(ACTION_SELECT_SHOPDETAIL);
            		// types is an int extra (2) while from is a string ("2"); receivers must read
            		// each with the matching type.
            		intent.putExtra("types", 2);
            		intent.putExtra("from", "2");
            		intent.putExtra("secondTypeId", bean.typeId);	// 二级商品分类ID
            		intent.putExtra("firstTypeId", firstTypeId);	// 一级商品分类ID
            		mContext.sendBroadcast(intent);
            	}
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        private TextView tv_type_name;
    }

}
