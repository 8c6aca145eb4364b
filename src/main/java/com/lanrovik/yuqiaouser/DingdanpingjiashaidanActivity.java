package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.shangping_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价晒单：订单里每件商品一行（好评/中评/差评、评价内容、最多 3 张相册图片），一次提交
 * Const.shangping_pingjia。extras：order_ID、order_Good（商品 JSON 数组文本）、Goods（订单商品 id，
 * 如 "[7, 9]"，与 order_Good 同序）。
 */
public class DingdanpingjiashaidanActivity extends Activity {

	private static final int MAX_PHOTOS = 3;

	private String order_ID;
	private String[] orderGoodsIds;
	private Button submit;
	/** 每件商品一行：评价等级单选、内容和已选图片（缩略图与上传用的 Base64 一一对应） */
	private List<RadioGroup> levels = new ArrayList<RadioGroup>();
	private List<EditText> contents = new ArrayList<EditText>();
	private List<List<Bitmap>> photos = new ArrayList<List<Bitmap>>();
	private List<List<String>> photoStrs = new ArrayList<List<String>>();
	private List<PhotoAdapter> photoAdapters = new ArrayList<PhotoAdapter>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HTTP.diddialog();
			submit.setEnabled(true);
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
				if (jsonObject.getString("result").equals("success")) {
					// 订单由待评价变为已评价
					EventBus.getDefault().post(new Loging_Event(15));
					EventBus.getDefault().post(new Loging_Event(13));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdanpingjiashaidan);
		order_ID = getIntent().getStringExtra("order_ID");
		orderGoodsIds = getIntent().getStringExtra("Goods").replaceAll("[\\[\\] ]", "").split(",");

		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setVisibility(View.VISIBLE);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.left_title_tv)).setText("评价晒单");

		LinearLayout rows = (LinearLayout) findViewById(R.id.listView_pingjia_shaidan);
		try {
			JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("order_Good"));
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
				shangping_bean goods = new shangping_bean();
				goods.setGoodsName(newsInfoLeftObject.isNull("goodsName") ? "" : newsInfoLeftObject.getString("goodsName"));
				goods.setGoodsPhoto(newsInfoLeftObject.isNull("goodsPhoto") ? "" : newsInfoLeftObject.getString("goodsPhoto"));
				rows.addView(row(j, goods));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		submit = (Button) findViewById(R.id.button_pingjia_shaidan_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tijiao();
			}
		});
	}

	/** 一件商品的评价行；点图片格的 “+” 从相册选图，requestCode 即行号 */
	private View row(final int index, shangping_bean goods) {
		View view = View.inflate(this, R.layout.item_dingdan_pingjia, null);
		ImageLoader.getInstance().displayImage(goods.getGoodsPhoto(),
				(ImageView) view.findViewById(R.id.imageView_shangping_photo), Util.lunbo(R.drawable.empty_photo));
		((TextView) view.findViewById(R.id.textView_dingdan_pingjia_name)).setText(goods.getGoodsName());
		levels.add((RadioGroup) view.findViewById(R.id.rad_group_pianjia_zero));
		contents.add((EditText) view.findViewById(R.id.editText_pingjia_content));
		photos.add(new ArrayList<Bitmap>());
		photoStrs.add(new ArrayList<String>());
		PhotoAdapter adapter = new PhotoAdapter(photos.get(index));
		photoAdapters.add(adapter);
		NoScrollGridView grid = (NoScrollGridView) view.findViewById(R.id.myGrid_pingjia_shaidan_photo);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == photos.get(index).size()) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, index);
				}
			}
		});
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode >= photos.size()) {
			return;
		}
		// 缩到长边不超过 800 像素，压成 JPEG 后转 Base64
		try {
			Uri uri = data.getData();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			photos.get(requestCode).add(bitmap);
			photoStrs.get(requestCode).add(Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP));
			photoAdapters.get(requestCode).notifyDataSetChanged();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 各行按顺序以逗号连接：orderGoodsId、level（1 好评、2 中评、3 差评）、content（每条先 URL 编码，
	 * 故不含逗号）；images 为每行 Base64 图片数组组成的 JSON 数组。
	 */
	private void tijiao() {
		StringBuilder level = new StringBuilder();
		StringBuilder content = new StringBuilder();
		JSONArray images = new JSONArray();
		try {
			for (int i = 0; i < levels.size(); i++) {
				int checked = levels.get(i).getCheckedRadioButtonId();
				String one = checked == R.id.radioButton_pianjia_two ? "2" : checked == R.id.radioButton_pianjia_there ? "3" : "1";
				level.append(i == 0 ? "" : ",").append(one);
				content.append(i == 0 ? "" : ",").append(URLEncoder.encode(contents.get(i).getText().toString().trim(), "UTF-8"));
				images.put(new JSONArray(photoStrs.get(i)));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("orderId", order_ID);
		params.put("userId", Util.getStrmessage(Const.USER_ID, this));
		params.put("orderGoodsId", TextUtils.join(",", orderGoodsIds));
		params.put("level", level.toString());
		params.put("content", content.toString());
		params.put("images", images.toString());
		submit.setEnabled(false);
		HTTP.showdialog(this, "正在提交");
		HTTP.post(Const.shangping_pingjia, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String resultstr = new String(responseBody, "UTF-8");
					Log.e("result", resultstr);
					Message msg = new Message();
					msg.obj = resultstr;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.diddialog();
				submit.setEnabled(true);
				Toast.makeText(DingdanpingjiashaidanActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 一行的图片格：已选图片，未满 MAX_PHOTOS 张时末尾一格 “+” */
	class PhotoAdapter extends BaseAdapter {
		private List<Bitmap> list;

		PhotoAdapter(List<Bitmap> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size() < MAX_PHOTOS ? list.size() + 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = (int) (72 * getResources().getDisplayMetrics().density);
			if (position < list.size()) {
				ImageView image = new ImageView(DingdanpingjiashaidanActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(list.get(position));
				return image;
			}
			TextView add = new TextView(DingdanpingjiashaidanActivity.this);
			add.setLayoutParams(new AbsListView.LayoutParams(size, size));
			add.setGravity(Gravity.CENTER);
			add.setBackgroundColor(0xFFEEEEEE);
			add.setTextColor(0xFF333333);
			add.setText("+ 图片");
			return add;
		}
	}
}
