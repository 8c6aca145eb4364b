/*
 * Builds a repair request. The house is picked into the address box through
 * DatePickerTwoPopWindow, the visit time into tv_select_time through DatePickerPopWindow, and
 * photos through the system picker. onActivityResult shrinks each photo with readPhoto, stores its
 * Base64 JPEG in pics and adds a thumbnail to ll_repair_pics. summit checks the three text fields
 * and posts them with image1..imageN through HTTPS, and opens the repair history on success.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.uitls.Base64Coder;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.DatePickerPopWindow;
import com.lanrovik.yuqiaouser.view.DatePickerTwoPopWindow;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 报修：选择房产地址、上门日期和时段，填写报修内容，可附最多4张相册图片，提交后进入报修记录
 */
public class RepairMangerActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code shared by startActivityForResult and the check in onActivityResult.
	 */
	private static final int PICK_PHOTO = 2;
	/**
	 * Checked before the picker opens, so pics never holds more than 4 and the upload keys stop at
	 * image4.
	 */
	private static final int MAX_PHOTOS = 4;
	private RelativeLayout rl_back;
	private TextView left_title_tv, right_tv;
	private EditText et_repair_address, et_repair_content;
	private TextView tv_select_address, tv_select_time;
	private LinearLayout ll_repair_pics;
	private Button bt_add_pic, bt_summit_repair;
	// 已选图片的Base64串，依次作为 image1..image4 上传
	private List<String> pics = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_manger);
		init();
		initData();
		setListener();
	}

	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		right_tv = (TextView) findViewById(R.id.right_tv);
		et_repair_address = (EditText) findViewById(R.id.et_repair_address);
		et_repair_content = (EditText) findViewById(R.id.et_repair_content);
		tv_select_address = (TextView) findViewById(R.id.tv_select_address);
		tv_select_time = (TextView) findViewById(R.id.tv_select_time);
		ll_repair_pics = (LinearLayout) findViewById(R.id.ll_repair_pics);
		bt_add_pic = (Button) findViewById(R.id.bt_add_pic);
		bt_summit_repair = (Button) findViewById(R.id.bt_summit_repair);
	}

	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("报修");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("报修记录");
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		right_tv.setOnClickListener(this);
		tv_select_address.setOnClickListener(this);
		tv_select_time.setOnClickListener(this);
		bt_add_pic.setOnClickListener(this);
		bt_summit_repair.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.right_tv:
			startActivity(new Intent(this, RepairHistoryActivity.class));
			break;
		case R.id.tv_select_address:
			// Needs the saved house-names string; when it is empty there is nothing to choose
			// from, so no popup opens.
			if ("".equals(Util.getStrmessage(Const.DISTRICT_NAMES, this))) {
				Toast.makeText(this, "暂无房产信息", Toast.LENGTH_SHORT).show();
				return;
			}
			// 选中的房产写入地址框，用户可在后面补充具体位置
			new DatePickerTwoPopWindow(this, et_repair_address).showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_select_time:
			// 起始时间的第4段（时）用作时段轮的初始项：00 即上午
			String startTime = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "000000";
			// The string is today's date as yyyyMMdd followed by 000000, 14 digits in all.
			// tv_select_time is handed to the popup, and summit reads whatever text it then holds
			// as repairDate.
			new DatePickerPopWindow(this, tv_select_time, startTime).showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.bt_add_pic:
			// Checking before the pick keeps the cap: once four photos are chosen the picker never
			// opens.
			if (pics.size() >= MAX_PHOTOS) {
				Toast.makeText(this, "最多上传" + MAX_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO);
			break;
		case R.id.bt_summit_repair:
			summit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns a non-OK code or no URI and changes nothing.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = readPhoto(data.getData());
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// 与头像上传相同：JPEG 压缩后转成Base64文本
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
		// pics gains its string before the thumbnail is added, so thumbnails and upload keys share
		// the same order.
		pics.add(new String(Base64Coder.encodeLines(os.toByteArray())));
		ImageView iv = new ImageView(this);
		// A 72dp square thumbnail with a right gap of size/8 (9dp); at density 2.0 that is 144px
		// with an 18px margin.
		int size = (int) (72 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = size / 8;
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(bitmap);
		ll_repair_pics.addView(iv);
	}

	// 按边长不超过800像素缩小读取相册图片
	private Bitmap readPhoto(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass comes first; the stream is reopened afterwards because this
			// pass consumes it.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// The sample doubles while the longer side divided by it exceeds 800: 4000x3000 gives
			// 4000, 2000, 1000, 500, so the sample is 8 and the result about 500x375.
			while (Math.max(options.outWidth, options.outHeight) / sample > 800) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or decode error returns null, which onActivityResult reports as 图片读取失败; a
			// null from decodeStream takes the same path.
			return null;
		}
	}

	private void summit() {
		String address = et_repair_address.getText().toString().trim();
		String describe = et_repair_content.getText().toString().trim();
		String date = tv_select_time.getText().toString().trim();
		// Checks address, then time, then content, each trimmed, stopping at the first empty one;
		// photos are optional.
		if ("".equals(address)) {
			Toast.makeText(this, "请选择报修地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(date)) {
			Toast.makeText(this, "请选择上门时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(describe)) {
			Toast.makeText(this, "请输入报修内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HTTPS.showdialog(this, "正在提交...");
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, this));
		params.put("repairAddress", address);
		params.put("describe", describe);
		params.put("repairDate", date);
		// With two photos the keys are image1 and image2; unused keys are left out rather than
		// sent empty.
		for (int i = 0; i < pics.size(); i++) {
			params.put("image" + (i + 1), pics.get(i));
		}
		HTTPS.post(Const.repair, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HTTPS.diddialog();
				try {
					String result = new String(arg2, "UTF-8");
					Log.i("bean.info", result);
					// Only message and result are read from the response. The message is shown
					// either way; success opens RepairHistoryActivity and finishes this screen, so
					// back does not return to the filled form.
					AddShopCarResultBean bean = GsonUtils.json2Bean(result, AddShopCarResultBean.class);
					Toast.makeText(RepairMangerActivity.this, bean.message, Toast.LENGTH_SHORT).show();
					if ("success".equals(bean.result)) {
						startActivity(new Intent(RepairMangerActivity.this, RepairHistoryActivity.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTPS.diddialog();
				// On failure the form and the chosen photos stay, ready to submit again.
				Toast.makeText(RepairMangerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
