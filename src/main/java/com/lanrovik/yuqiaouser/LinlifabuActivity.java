/*
 * Collects a neighbourhood listing, checks it and posts it through HTTP while a progress dialog
 * shows. selectview wires the form. The image grid and onActivityResult keep bitmaps and picStrs
 * in step: a picked image is added to both, and a tapped image is removed from both at the same
 * index. When the publish button's checks pass, linli_fabuxinxi reads the spinner, the radio
 * choice and picStrs. The status field is filled only when the vehicle or housing category has
 * made the radio row visible.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Base64Coder;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布邻里交易帖子：类目、二手/出租、联系电话、标题、内容和相册里选的图片（JPEG 转 Base64）。
 * 发布成功后发出 Loging_Event(7) 让邻里列表刷新，并关闭本页。
 */
public class LinlifabuActivity extends Activity {
	/** 最多可带的图片数 */
	private static final int MAX_PICS = 6;
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private Spinner spinner_leimu;
	private RelativeLayout relout_panduan;
	private RadioGroup radio_danxuan;
	private EditText fabu_phone;
	private EditText fabu_title;
	private EditText fabu_content;
	private NoScrollGridView grid_image;
	private CheckBox check_xieyi;
	private TextView fabu_guize;
	private Button fabu_butn;
	private GridAdapter mAdapter;
	/** 已选图片：缩略显示用的 Bitmap 与上传用的 Base64 文本一一对应 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Index i in picStrs always matches index i in bitmaps: both lists are appended together in
	 * onActivityResult and removed together in the grid click handler.
	 */
	private List<String> picStrs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linlifabu);
		selectview();
	}

	/**
	 * Must run after setContentView; it looks up every view and installs the listeners and
	 * adapters that the rest of the activity relies on.
	 */
	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		spinner_leimu = (Spinner) findViewById(R.id.Spinner_linli_feilei);
		relout_panduan = (RelativeLayout) findViewById(R.id.relativeLayout_xinxi_panduan);
		radio_danxuan = (RadioGroup) findViewById(R.id.radio_group_danxuan);
		fabu_phone = (EditText) findViewById(R.id.editText_linli_fabuphone);
		fabu_title = (EditText) findViewById(R.id.editText_linli_fabutitle);
		fabu_content = (EditText) findViewById(R.id.editText_linli_fabucontent);
		grid_image = (NoScrollGridView) findViewById(R.id.myGrid_linli_fabuimage);
		check_xieyi = (CheckBox) findViewById(R.id.checkbox_linli_xiexi);
		fabu_guize = (TextView) findViewById(R.id.textView_fubu_guize);
		fabu_butn = (Button) findViewById(R.id.button_linli_fabu);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("发布信息");
		rl_back.setOnClickListener(back);
		fabu_guize.setOnClickListener(guize);
		fabu_butn.setOnClickListener(fabu);
		// 联系电话默认填登录的手机号
		fabu_phone.setText(Util.getStrmessage(Const.USER_PHONE, getApplicationContext()));
		// Categories come from the linli_leimu string array; the selected item's text is sent
		// verbatim as the type parameter when publishing.
		ArrayAdapter<CharSequence> leimu_adapter = ArrayAdapter.createFromResource(this,
				R.array.linli_leimu, android.R.layout.simple_spinner_item);
		leimu_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_leimu.setAdapter(leimu_adapter);
		// 车辆、房屋信息才分二手转让与出租
		spinner_leimu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String leimu = parent.getItemAtPosition(position).toString();
				// Hiding the row with GONE is what makes linli_fabuxinxi send an empty status, so
				// switching away from these two categories also drops any radio choice.
				relout_panduan.setVisibility("车辆信息".equals(leimu) || "房屋信息".equals(leimu)
						? View.VISIBLE : View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mAdapter = new GridAdapter();
		grid_image.setAdapter(mAdapter);
		// 最后一格是“添加”，点它去相册选图；点已选的图片则去掉它
		grid_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getCount adds one trailing cell only while fewer than MAX_PICS images are
				// chosen, so position == bitmaps.size() is the add cell; with 6 images the grid
				// has cells 0-5 and the picker can no longer be opened.
				if (position == bitmaps.size()) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
				} else {
					// Removing by position from both lists keeps them aligned; e.g. tapping cell 1
					// of three images drops the second bitmap and its Base64 text, and the add
					// cell moves to position 2.
					bitmaps.remove(position);
					picStrs.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public OnClickListener back = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public OnClickListener guize = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LinlifabuActivity.this, WebviewActivity.class);
			intent.putExtra("webpd", "4");
			startActivity(intent);
		}
	};

	public OnClickListener fabu = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in the order agreement, title, content and stop at the first failure;
			// phone and images are not required, so a listing may go out with no pictures.
			if (!check_xieyi.isChecked()) {
				Toast.makeText(getApplicationContext(), "请先阅读并同意发布规则", Toast.LENGTH_LONG).show();
			} else if (fabu_title.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_LONG).show();
			} else if (fabu_content.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
			} else {
				linli_fabuxinxi();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2 为相册选图：缩到长边不超过 800 像素，压成 JPEG 后转 Base64
		if (requestCode == 2 && data != null && data.getData() != null) {
			try {
				Uri uri = data.getData();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode reads only width and height; the stream is closed and reopened
				// because the bounds pass consumes it.
				opts.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(in, null, opts);
				in.close();
				int sample = 1;
				// Doubles the sample until the longer side divided by it is at most 800: a
				// 3000x2000 photo gives 3000, 1500, 750, so sample is 4 and the decoded bitmap is
				// about 750x500.
				while (Math.max(opts.outWidth, opts.outHeight) / sample > 800) {
					sample *= 2;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sample;
				in = getContentResolver().openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The JPEG at quality 80 is what gets uploaded; the bitmap itself is kept only for
				// the grid thumbnail.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
				bitmaps.add(bitmap);
				picStrs.add(new String(Base64Coder.encodeLines(os.toByteArray())));
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "图片读取失败", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发布信息。标题与内容 URL 编码后发送（列表读回时解码），图片为 Base64 文本的 JSON 数组。
	 */
	private void linli_fabuxinxi() {
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
		params.put("type", spinner_leimu.getSelectedItem().toString());
		// Stays empty unless the two-choice row is visible; then the zuping radio maps to 出租, and
		// any other checked state, including none, maps to 二手转让.
		String status = "";
		if (relout_panduan.getVisibility() == View.VISIBLE) {
			status = radio_danxuan.getCheckedRadioButtonId() == R.id.radioButton_zuping ? "出租" : "二手转让";
		}
		params.put("status", status);
		params.put("phoneNum", fabu_phone.getText().toString().trim());
		try {
			// Only title and content are URL-encoded; phone, type and status are sent as plain
			// strings.
			params.put("title", URLEncoder.encode(fabu_title.getText().toString(), "UTF-8"));
			params.put("content", URLEncoder.encode(fabu_content.getText().toString(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Images go as one string field holding a JSON array of the Base64 texts in grid order;
		// with no images it is an empty array.
		params.put("images", new JSONArray(picStrs).toString());
		HTTP.showdialog(this, "正在发布中");
		HTTP.post(Const.linli_fabuxinxi, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HTTP.diddialog();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody, "UTF-8"));
					Toast.makeText(getApplicationContext(), jsonObject.getString("message"),
							Toast.LENGTH_LONG).show();
					// The server message is shown whatever the result; only a result of success
					// posts the refresh event and closes the form, otherwise the user can edit and
					// send again.
					if (jsonObject.getString("result").equals("success")) {
						EventBus.getDefault().post(new Loging_Event(7));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "系统错误", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On a transport failure the dialog is dismissed and the form stays filled for a
				// retry.
				HTTP.diddialog();
				Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 已选图片的格子，末尾加一格“添加”（未满 MAX_PICS 时）。
	 */
	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Examples: 0 images give 1 cell (only add), 3 give 4, and 6 give 6 with no add cell.
			return bitmaps.size() < MAX_PICS ? bitmaps.size() + 1 : bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so the image is always reset below, not only when a view
			// is inflated.
			if (convertView == null) {
				convertView = View.inflate(LinlifabuActivity.this, R.layout.item_published_grida, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// Same rule as the click handler: the position just past the chosen images is the add
			// button.
			if (position == bitmaps.size()) {
				image.setImageResource(android.R.drawable.ic_input_add);
			} else {
				image.setImageBitmap(bitmaps.get(position));
			}
			return convertView;
		}
	}
}
