/*
 * Shows first-level goods categories as expandable rows, each with a title, an open or close icon
 * and a nested list of second-level categories backed by TypeSelectTwoAdapter. Every shop field
 * given to the constructor is passed through unchanged to the child adapter and to the next
 * screen. Tapping a header flips the bean's expanded flag and rebinds the list. Tapping the open
 * area selects the whole first-level category. With to "1" it starts SelectShopActivity and
 * finishes the current screen; with "2" it finishes and broadcasts the choice instead. Both paths
 * cast mContext to Activity.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.SelectShopActivity;
import com.lanrovik.yuqiaouser.bean.GoodsTypeBean;
import com.lanrovik.yuqiaouser.view.ListViewForScrollView;

import java.util.List;

public class TypeSelectOneAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<GoodsTypeBean> beans;

    private Context mContext;
    /**
     * Selects the open-area behaviour, "1" or "2"; any other value makes that click do nothing.
     */
    private String to;
    private String typename;
    private String typepic;
    private String sharecount;
    private String tel;
    private String goods;
    private String date;
    private String address;
    private String content;
    private String shopId;
    private String result;
    
    /**
     * Action of the broadcast sent in mode "2"; a receiver must register this exact string to get
     * the selection.
     */
    private String ACTION_SELECT_SHOPDETAIL = "SelectShopdetailFragment";

    public TypeSelectOneAdapter(Context mContext, List<GoodsTypeBean> beans,
    		String to, String typename, String typepic,
    		String sharecount, String tel, String goods,
    		String date, String address, String shopId,
    		String content, String result) {
        this.mContext = mContext;
        this.beans = beans;
        this.to = to;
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
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through the adapter: getItem always returns null and getItemId
        // always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_selecttype_one, null);
            holder.lfsv = (ListViewForScrollView) convertView.findViewById(R.id.lfsv);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.rl_type_open = (RelativeLayout) convertView.findViewById(R.id.rl_type_open);
            holder.ll_type= (LinearLayout) convertView.findViewById(R.id.ll_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsTypeBean bean = beans.get(position);
        // The divider and child adapter are set on every bind so a recycled row shows this bean's
        // second-level types, not the previous row's.
        holder.lfsv.setDivider(new ColorDrawable(Color.GRAY));
        holder.lfsv.setDividerHeight(1);
        holder.lfsv.setAdapter(new TypeSelectTwoAdapter(mContext, beans.get(position).sencodeTypes,
        		to, bean.typeId, typename, typepic, sharecount, tel,
        		goods, date, address, shopId, content, result));
        holder.tv_type_name.setText(beans.get(position).typeTitle);
        // isflag true means expanded: the nested list is shown with the open icon; false hides it
        // with the close icon.
        if (bean.isIsflag()){
            holder.lfsv.setVisibility(View.VISIBLE);
            holder.iv_type.setImageResource(R.drawable.open);
        }else{
        
            holder.iv_type.setImageResource(R.drawable.close);
            holder.lfsv.setVisibility(View.GONE);
        }

        holder.ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded state is kept in the bean rather than the view, so it survives row
                // recycling, and notifyDataSetChanged redraws every row from it.
                if (bean.isIsflag()){
                    beans.get(position).setIsflag(false);
                }else{
                    beans.get(position).setIsflag(true);
                }

                notifyDataSetChanged();
               
            }
        });
        
        holder.rl_type_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The empty secondTypeId marks a whole first-level category; SelectShopActivity
            	// gets every pass-through field plus "from" set to "2".
            	if("1".equals(to)) {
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
            		intent.putExtra("from", "2");
            		intent.putExtra("firstTypeId", bean.typeId);
            		intent.putExtra("secondTypeId", "");
            		mContext.startActivity(intent);
            		((Activity) mContext).finish();
            		((Activity) mContext).overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
            	} else if("2".equals(to)) {
            		((Activity) mContext).finish();
            		((Activity) mContext).overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
            		// Sent after finish(), which does not end the activity at once, so mContext
            		// can still send it; "types" is the int 2, while "from" is the string "2".
            		Intent intent = new Intent(ACTION_SELECT_SHOPDETAIL);
            		intent.putExtra("types", 2);
            		intent.putExtra("from", "2");
            		intent.putExtra("secondTypeId", "");	// 二级商品分类ID
            		intent.putExtra("firstTypeId", bean.typeId);	// 一级商品分类ID
            		mContext.sendBroadcast(intent);
            	}
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        private ListViewForScrollView lfsv;
        private ImageView iv_type;
        private TextView tv_type_name;
        private RelativeLayout rl_type_open;
        private LinearLayout ll_type;
    }

}
