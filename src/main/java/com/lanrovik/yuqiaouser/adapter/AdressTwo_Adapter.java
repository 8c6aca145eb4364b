/*
 * Binds a list of Dizhi_Bean addresses to rows showing name, phone, full address, a delivery-time
 * label and a default marker, and wires each row's controls. Tapping the marker or the delete
 * button sends a POST through HTTP.post. The reply is decoded and handed to the shared handler as
 * a what=2 Message; the handler shows the server message and, on success, posts Loging_Event(5) on
 * the default EventBus. The edit button opens AdressfabuActivity prefilled with the row's fields,
 * and tapping the row returns the address to the hosting Activity.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.AdressfabuActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.Dizhi_Bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Description: 收货地址 适配器
 */

public class AdressTwo_Adapter extends BaseAdapter {


	private Context context;

	/**
	 * The constructor replaces this empty ArrayList with the caller's own list, not a copy, so a
	 * null argument makes getCount throw NullPointerException.
	 */
	public List<Dizhi_Bean> lists = new ArrayList<Dizhi_Bean>();

	public AdressTwo_Adapter(Context context, List<Dizhi_Bean> lists2) {
		this.context = context;
		this.lists = lists2;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder holder;
		// A null view means a new row. The layout is inflated once, and its child views are kept
		// in a ViewHolder stored as the tag, so recycled rows skip findViewById.
		if (view == null ) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.adress_two_item, null);
			holder.item_usname = (TextView) view
					.findViewById(R.id.textView_name_shouhuo);
			holder.item_usphone = (TextView) view
					.findViewById(R.id.textView_phone_shouhuo);
			holder.item_usadress = (TextView) view
					.findViewById(R.id.textView_adress_shouhuo);
			holder.item_ustime = (TextView) view
					.findViewById(R.id.textView_time_shouhuo);
			holder.item_TorF = (ImageView) view
					.findViewById(R.id.imageView_TorF_shuohuo);
			holder.butn_bian = (Button) view.findViewById(R.id.button_bianji_shouhuo);
			holder.butn_shan = (Button) view.findViewById(R.id.button_shanchu_shouhuo);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.item_usname.setText(lists.get(position).getName());
		holder.item_usphone.setText(lists.get(position).getPhone());
		holder.item_usadress.setText(lists.get(position).getProvince()+lists.get(position).getCity()
				+lists.get(position).getDetailAddress());
		// Maps shipType codes 0, 1 and 2 to delivery-time labels. Any other value leaves the
		// label's text as it is, and a null shipType throws NullPointerException on equals.
		if (lists.get(position).getShipType().equals("0")){
			holder.item_ustime.setText("收货时间不限");
		}
		if (lists.get(position).getShipType().equals("1")){
			holder.item_ustime.setText("周六日/节假日收货");
		}
		if (lists.get(position).getShipType().equals("2")){
			holder.item_ustime.setText("周一至周五收货");
		}
		// Sets the checked icon for the default. Any other row gets the unchecked image its layout
		// already has.
		if (lists.get(position).getIsDefault().equals("1")){
			holder.item_TorF.setImageResource(R.drawable.radio_true);
		} else {
			// Both branches set the image, because a recycled row may still show the checked icon
			// from the address it displayed before.
			holder.item_TorF.setImageResource(android.R.drawable.radiobutton_off_background);
		}

		// Listeners are set again on each call so that they capture this call's position;
		// otherwise a recycled view would act on the address it showed earlier.
		holder.item_TorF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adress_moren(lists.get(position).getId());
			}
		});

		holder.butn_shan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adress_shangchu(lists.get(position).getId());
			}
		});

		holder.butn_bian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
				// Activity. The extras carry every field the edit screen receives, plus Adress set
				// to the string false.
				Intent intent = new Intent(context,AdressfabuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("Adress", "false");
				intent.putExtra("Adress_id", lists.get(position).getId());
				intent.putExtra("Adress_name", lists.get(position).getName());
				intent.putExtra("Adress_phone", lists.get(position).getPhone());
				intent.putExtra("Adress_time", lists.get(position).getShipType());
				intent.putExtra("Adress_shen", lists.get(position).getProvince());
				intent.putExtra("Adress_city", lists.get(position).getCity());
				intent.putExtra("Adress_xiangxi", lists.get(position).getDetailAddress());
				context.startActivity(intent);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast needs an Activity as context, or it throws ClassCastException. The
				// chosen address goes back through setResult with code 100 and the extra from set
				// to 1, then finish closes the screen.
				Intent intent=new Intent();
				intent.putExtra("detailaddress",lists.get(position).getDetailAddress());
				intent.putExtra("province",lists.get(position).getProvince());
				intent.putExtra("city",lists.get(position).getCity());
				intent.putExtra("phone",lists.get(position).getPhone());
				intent.putExtra("name",lists.get(position).getName());
				intent.putExtra("id",lists.get(position).getId());
				intent.putExtra("from", "1");
				((Activity)context).setResult(100,intent);
				((Activity)context).finish();
			}
		});
		return view;
	}

	class ViewHolder {
		TextView item_usname, item_usphone,item_usadress,item_ustime;
		Button butn_bian,butn_shan;
		ImageView item_TorF;
	}

	/**
	 * Sends the stored user id, read through Util.getStrmessage, and the address id to
	 * Const.adress_moren. A failed request reaches the empty onFailure, so nothing is shown.
	 */
	private void  adress_moren(final String adress_id){
		RequestParams rp = new RequestParams();
		rp.put("userID", Util.getStrmessage(Const.USER_ID, context));
		rp.put("id", adress_id);

		HTTP.post(Const.adress_moren, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String resultstr = new String(bytes, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 2;
					handler.sendMessage(msg);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}

	/**
	 * Deletes by sending delete=1 with the id to Const.adress_xiugai. The reply takes the same
	 * what=2 path as the default change, so both show the same toast and event.
	 */
	private void  adress_shangchu(final String adress_id){
		RequestParams rp = new RequestParams();
		rp.put("delete", "1");
		rp.put("id", adress_id);

		HTTP.post(Const.adress_xiugai, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String resultstr = new String(bytes, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					msg.what = 2;
					handler.sendMessage(msg);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					String resultstr = msg.obj.toString();
					System.out.println("======执行======"+resultstr);

					try {
						JSONObject jsonObject = new JSONObject(resultstr);
						if (jsonObject.getString("result").equals("success")){
							Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
							EventBus.getDefault().post(new Loging_Event(5));
						}else {
							Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

}
