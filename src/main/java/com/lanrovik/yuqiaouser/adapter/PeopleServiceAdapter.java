/*
 * Binds a list of ServiceBean records into list rows that show a name, description, address and
 * image, each row with two tap actions. getView reuses a recycled row through its tagged
 * ViewHolder, then fills it from list.get(position). The phone icon opens the dialer with the
 * record's phone number. A tap elsewhere on the row opens PeopleServiceDetialActivity with a
 * detail URL built from Const.url_one and the serviceId, plus the address, phone and contacts as
 * extras. setList only swaps the backing list, so the caller must notify the adapter afterwards
 * for the rows to refresh.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.PeopleServiceDetialActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.ServiceBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

public class PeopleServiceAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing data; when it is null, getCount reports zero rows.
	 */
	private List<ServiceBean> list;

	public PeopleServiceAdapter(Context mContext, List<ServiceBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setList(List<ServiceBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; row content is read from list by position
		// inside getView and its click handlers.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a ViewHolder stored as the tag; later reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_peopleservice,
					null);

			holder.tv_company_address = (TextView) convertView
					.findViewById(R.id.tv_company_address);
			holder.tv_company_content = (TextView) convertView
					.findViewById(R.id.tv_company_content);
			holder.tv_company_name = (TextView) convertView
					.findViewById(R.id.tv_company_name);
			holder.iv_company_iv = (ImageView) convertView
					.findViewById(R.id.iv_company_iv);
			holder.iv_tel_iv = (ImageView) convertView
					.findViewById(R.id.iv_tel_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// final so the listeners created below capture this row's record; both listeners are
		// replaced on every bind, so a recycled row acts on its current record.
		final ServiceBean bean = list.get(position);
		holder.tv_company_address.setText(bean.address);
		holder.tv_company_content.setText(bean.describe);
		holder.tv_company_name.setText(bean.servicerName);
		ImageLoader.getInstance().displayImage(bean.image,
				holder.iv_company_iv, Util.lunbo(R.drawable.empty_photo));

		holder.iv_tel_iv.setOnClickListener(new OnClickListener() {
			// 拨打电话
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + bean.phoneNumber));
				// NEW_TASK lets the dialer start from mContext even when that context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						PeopleServiceDetialActivity.class);
				// Example: serviceId 42 gives Const.url_one followed by
				// PropertyManager/ServiceDetail.aspx?serviceId=42.
				intent.putExtra("url", Const.url_one
						+ "PropertyManager/ServiceDetail.aspx?serviceId="
						+ bean.serviceId);
				intent.putExtra("title", "信息详情");
				intent.putExtra("address", bean.address);
				intent.putExtra("tel", bean.phoneNumber);
				intent.putExtra("contacts", bean.contacts);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	private final class ViewHolder {
		private TextView tv_company_name;
		private TextView tv_company_content;
		private TextView tv_company_address;

		private ImageView iv_company_iv;
		private ImageView iv_tel_iv;
	}
}
