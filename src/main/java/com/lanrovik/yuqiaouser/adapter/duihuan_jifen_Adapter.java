/*
 * Renders a list of points-redemption orders, each row showing the order number, a status label,
 * the points total, the goods count and a nested one-item list of the redeemed goods parsed from
 * the order's goods JSON. Tapping the row or the nested list opens JifenxiangqingActivity with the
 * order's fields as extras. The row button posts a status change for the order through HTTP.post.
 * The network callback hands the reply to the Handler field, which shows the server message in a
 * toast or posts a Loging_Event(64) on the EventBus when the result is "success".
 */
package com.lanrovik.yuqiaouser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.JifenxiangqingActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.Jifen_duihuan_Bean;
import com.lanrovik.yuqiaouser.bean.duihuan_jifen_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf") public class duihuan_jifen_Adapter extends BaseAdapter {

	/**
	 * Serves row inflation, the nested adapters, startActivity and toasts alike.
	 */
	private Context content;
	/**
	 * Public and shared with the caller; after changing it the caller has to call
	 * notifyDataSetChanged so the list redraws.
	 */
	public List<Jifen_duihuan_Bean> lists;

	public duihuan_jifen_Adapter(Context context, List<Jifen_duihuan_Bean> list) {
		super();
		this.content = context;
		this.lists = list;

	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the row index, so it does not follow an order when the list changes.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The ViewHolder is stored as the row's tag on first inflation, so recycled rows skip the
		// findViewById lookups.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(content, R.layout.duihuan_jifen_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.item_biaohao = (TextView) convertView
					.findViewById(R.id.textView_jifenduihuan_bianhao);
			viewHolder.item_zhuangtai = (TextView) convertView
					.findViewById(R.id.textView_jifenduihuan_zhuangtai);
			viewHolder.item_shopmoney = (TextView) convertView
					.findViewById(R.id.textView_jifenduihuan_money);
			viewHolder.item_shopnumer = (TextView) convertView
					.findViewById(R.id.textView_jifenduihuan_numer);
			viewHolder.shang_listview = (ListView) convertView
					.findViewById(R.id.lisetview_jifenduihuan_shangping);
			viewHolder.butn_zhuangtai = (Button) convertView
					.findViewById(R.id.button_duihuan_jifen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item_biaohao.setText(lists.get(position).getOrderNum());

		// Status codes map to label and button text: "1" gives awaiting receipt / confirm receipt,
		// and "2" (completed) and "3" (expired) both offer delete order. For any other code
		// neither text is set here, so a recycled row keeps what it last showed.
		if(lists.get(position).getStatus().equals("1")){
			viewHolder.item_zhuangtai.setText("待收货");
			viewHolder.butn_zhuangtai.setText("确认收货");
		}else if(lists.get(position).getStatus().equals("2")){
			viewHolder.item_zhuangtai.setText("已完成");
			viewHolder.butn_zhuangtai.setText("删除订单");
		}else if(lists.get(position).getStatus().equals("3")){
			viewHolder.item_zhuangtai.setText("已过期");
			viewHolder.butn_zhuangtai.setText("删除订单");
		}
		viewHolder.item_shopmoney.setText(lists.get(position).getTotalScore());
		viewHolder.item_shopnumer.setText(lists.get(position).getGoodsCount());

		// Both branches build the same one-item goods list from the order's goods JSON object.
		if(lists.get(position).getStatus().equals("3")){
			try {
				JSONObject data_json = new JSONObject(lists.get(position).getGoodsInfo());
				beans_shop = new ArrayList<duihuan_jifen_bean>();
				duihuan_jifen_bean bean = new duihuan_jifen_bean();
				// isNull is true both for a missing key and for a JSON null, so either case
				// becomes "".
				bean.setId(data_json.isNull("id") ? "" : data_json.getString("id"));
				bean.setName(data_json.isNull("name") ? "" : data_json.getString("name"));
				bean.setPhoto(data_json.isNull("photo") ? "" : data_json.getString("photo"));
				bean.setScore(data_json.isNull("score") ? "" : data_json.getString("score"));
				bean.setDescr(data_json.isNull("descr") ? "" : data_json.getString("descr"));
				bean.setCreateTime(data_json.isNull("createTime") ? "" : data_json.getString("createTime"));
				bean.setEndTime(data_json.isNull("endTime") ? "" : data_json.getString("endTime"));
				beans_shop.add(bean);

				// A fresh nested adapter is made on every bind. shop_mAdapter and beans_shop are
				// shared by all rows, so they only ever hold the last bound row's goods.
				shop_mAdapter = new Shangping_duihuanjifen_Adapter(content,beans_shop);
				viewHolder.shang_listview.setAdapter(shop_mAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else{
			try {

				JSONObject data_json = new JSONObject(lists.get(position).getGoodsInfo());
				beans_shop = new ArrayList<duihuan_jifen_bean>();
				duihuan_jifen_bean bean = new duihuan_jifen_bean();
				bean.setId(data_json.isNull("id") ? "" : data_json.getString("id"));
				bean.setName(data_json.isNull("name") ? "" : data_json.getString("name"));
				bean.setPhoto(data_json.isNull("photo") ? "" : data_json.getString("photo"));
				bean.setScore(data_json.isNull("score") ? "" : data_json.getString("score"));
				bean.setDescr(data_json.isNull("descr") ? "" : data_json.getString("descr"));
				bean.setCreateTime(data_json.isNull("createTime") ? "" : data_json.getString("createTime"));
				bean.setEndTime(data_json.isNull("endTime") ? "" : data_json.getString("endTime"));
				beans_shop.add(bean);

				shop_mAdapter = new Shangping_duihuanjifen_Adapter(content,beans_shop);
				viewHolder.shang_listview.setAdapter(shop_mAdapter);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}


		// position is final so the listener reads the order for this bind. The listener is
		// replaced each time the row is rebound.
		convertView.setOnClickListener(new View.OnClickListener() {
			/**
			 * 打开订单详情
			 */
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(content,JifenxiangqingActivity.class);
				// NEW_TASK lets startActivity work even when the context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("goods_ID",lists.get(position).getId());
				intent.putExtra("goods",lists.get(position).getGoodsInfo());
				intent.putExtra("adress", lists.get(position).getAddress());
				intent.putExtra("OrderNum", lists.get(position).getOrderNum());
				intent.putExtra("CreateTime", lists.get(position).getCreateTime());
				intent.putExtra("EndTime", lists.get(position).getEndTime());
				intent.putExtra("SendType", lists.get(position).getSendType());
				intent.putExtra("Status", lists.get(position).getStatus());

				content.startActivity(intent);

			}
		});

		// The nested ListView takes taps on its own items, so it needs its own listener that opens
		// the same detail screen with the same extras as the row click.
		viewHolder.shang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
				Intent intent = new Intent(content,JifenxiangqingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("goods_ID",lists.get(position).getId());
				intent.putExtra("goods",lists.get(position).getGoodsInfo());
				intent.putExtra("adress", lists.get(position).getAddress());
				intent.putExtra("OrderNum", lists.get(position).getOrderNum());
				intent.putExtra("CreateTime", lists.get(position).getCreateTime());
				intent.putExtra("EndTime", lists.get(position).getEndTime());
				intent.putExtra("SendType", lists.get(position).getSendType());
				intent.putExtra("Status", lists.get(position).getStatus());

				content.startActivity(intent);
			}
		});
		viewHolder.butn_zhuangtai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/**
				 * 点击按钮确认收货或删除订单
				 */
				if(lists.get(position).getStatus().equals("1")){

					queren_dingdan(lists.get(position).getId(),"1");

				}else if(lists.get(position).getStatus().equals("2")){

					queren_dingdan(lists.get(position).getId(),"2");

				}else if(lists.get(position).getStatus().equals("3")){

					queren_dingdan(lists.get(position).getId(),"2");

				}

			}
		});
		return convertView;
	}
	class ViewHolder {
		private TextView item_biaohao;
		private TextView item_zhuangtai;
		private TextView item_shopnumer;
		private TextView item_shopmoney;
		private ListView shang_listview;
		Button butn_zhuangtai;
    }
	/**
	 * These fields are shared by all rows and overwritten on each bind.
	 */
	private Shangping_duihuanjifen_Adapter shop_mAdapter;
	private List<duihuan_jifen_bean> beans_shop;
	private ArrayList<String> good_id;
	private String PD;

	/**
	 * Posts the order id and editType to Const.wode_jifen_shouhuo. The result arrives
	 * asynchronously and goes to the handler, not to the caller.
	 */
	private void queren_dingdan(String ding_ID,String type) {
		RequestParams params = new RequestParams();
		params.put("id",ding_ID);
		params.put("editType",type);
		System.out.println("订单ID======>>>>>>>"+ding_ID);
		HTTP.post(Const.wode_jifen_shouhuo,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] arg2) {

				try {
					// Decodes the response body as UTF-8 before handing it to the handler as
					// message 2.
					String resultstr = new String(arg2, "UTF-8");
					Log.e("result", resultstr);

					Message msg = new Message();
					msg.obj = resultstr;
					// The code 2 must match the case in handleMessage, or the reply is ignored.
					msg.what = 2;

					handler.sendMessage(msg);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] arg2,
								  Throwable arg3) {
				// A failed request sends no message, so neither a toast nor the EventBus event
				// follows.
				HTTP.didloadlog();
			}
		});
	}


	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. The toast is shown there.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 2:
					String result_ = msg.obj.toString();
					if (result_ != null) {
						try {
							System.out.println("打印======>>>>>>>>>"+result_);
							JSONObject jsonObject;

							jsonObject = new JSONObject(result_);
							// getString throws JSONException when "result" or "message" is
							// missing. The catch below only prints it.
							if (jsonObject.getString("result").equals("success")) {

								// Subscribers to Loging_Event with code 64 react to the completed
								// status change; the adapter itself does not refresh the list.
								EventBus.getDefault().post(new Loging_Event(64));

							} else {
								System.out.println("========>>>>>>>>"+jsonObject.getString("message"));
								Toast.makeText(content, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					break;
			}

		}
	};
}
