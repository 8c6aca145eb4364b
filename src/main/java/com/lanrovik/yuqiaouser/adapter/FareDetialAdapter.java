/*
 * Shows one row per PaymentBean with its name and two amounts, each followed by 元. The pay button
 * opens PayOneActivity, while tapping the row opens OrderDetialOneActivity. Both receive the
 * payment's paymentId and totalMoney as extras.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.OrderDetialOneActivity;
import com.lanrovik.yuqiaouser.PayOneActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.PaymentBean;

import java.util.List;

public class FareDetialAdapter extends BaseAdapter {
    private   Context mContext;
    private List<PaymentBean> list;

    public FareDetialAdapter(Context mContext, List<PaymentBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null and 0 whatever the position, so callers cannot look up a row's PaymentBean
        // or id through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates item_faredetial only for new rows. Recycled rows get their views back from the
        // ViewHolder tag.
        if (view == null ) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_faredetial, null);
            holder.bt_fare_now= (Button) view
                    .findViewById(R.id.bt_fare_now);
            holder.tv_mare_one_price = (TextView) view
                    .findViewById(R.id.tv_mare_one_price);
            holder.tv_mare_two_price = (TextView) view
                    .findViewById(R.id.tv_mare_two_price);
            holder.tv_farename = (TextView) view
                    .findViewById(R.id.tv_farename);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_mare_one_price.setText(list.get(position).paymentMoney+"元");
        holder.tv_mare_two_price.setText(list.get(position).otherMoney+"元");
        holder.tv_farename.setText(list.get(position).paymentName);
        // Listeners are rebound on each call so they read the PaymentBean at this call's position,
        // not the one the recycled view showed before.
        holder.bt_fare_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(mContext, PayOneActivity.class);
                intent.putExtra("paymentId",list.get(position).paymentId);
                intent.putExtra("totalMoney",list.get(position).totalMoney);
                mContext.startActivity(intent);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, OrderDetialOneActivity.class);
                intent.putExtra("paymentId",list.get(position).paymentId);
                intent.putExtra("totalMoney",list.get(position).totalMoney);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    private final class ViewHolder {
        private TextView tv_farename, tv_mare_one_price,tv_mare_two_price;

        private Button bt_fare_now;
    }
}
