/*
 * Lists goods categories, each row showing a type image loaded through ImageLoader and the type
 * name. Tapping a row starts NearShoppingActivity with that row's typeId. The backing list can be
 * replaced through setList.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.NearShoppingActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.GoodsTypeListBean;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

/**
 * “更多类型”列表：每行一个商品分类，点击进入该分类的商品列表（NearShoppingActivity，extra typeId）
 */
public class SelectMoreAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsTypeListBean> list;

	public SelectMoreAdapter(Context context, List<GoodsTypeListBean> list) {
		mContext = context;
		this.list = list;
	}

	/**
	 * 只换引用，调用者随后 notifyDataSetChanged
	 */
	public void setList(List<GoodsTypeListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list, such as one passed to setList, shows no rows.
		return list == null ? 0 : list.size();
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
			// Rows are inflated without a parent and reused through the holder stored in the tag.
			convertView = View.inflate(mContext, R.layout.item_selectmoretype, null);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bean is final so that the click listener created below captures this position's
		// category.
		final GoodsTypeListBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.typeImage, holder.iv_type, Util.lunbo(R.drawable.empty_photo));
		holder.tv_type_name.setText(bean.typeName);
		// The listener is replaced on every bind; without this, a recycled row would open the
		// category of the row it last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NearShoppingActivity.class);
				intent.putExtra("typeId", bean.typeId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		private ImageView iv_type;
		private TextView tv_type_name;
	}
}
