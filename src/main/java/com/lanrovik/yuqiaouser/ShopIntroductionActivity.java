/*
 * Shows a shop's introduction built only from Intent extras, with no network call, and lets the
 * user dial the shop. init looks up the views and wires the clicks; setData then fills them and
 * keeps the phone number in tel for the click handler.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

/**
 * 店铺介绍：全部内容来自 ShopdetailActivity / SelectShopActivity 传来的 extras
 * （typename 店名、typepic 店铺头像、sharecount 收藏人数、tel、goods 好评、date 开店时间、address、content 介绍）
 */
public class ShopIntroductionActivity extends Activity implements OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private ImageView iv_shop_name;
	private TextView tv_shop_name;
	private TextView tv_share_count;
	private TextView tv_goods;
	private TextView tv_date;
	private TextView tv_address;
	private TextView tv_tel;
	private RelativeLayout rl_tel_rl;
	private TextView tv_content;
	/**
	 * Kept by setData so onClick can dial it later; it is null when the extra is absent.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_introduction);
		init();
		// Must follow init, because it writes into the views that init looks up.
		setData();
	}

	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		iv_shop_name = (ImageView) findViewById(R.id.iv_shop_name);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_share_count = (TextView) findViewById(R.id.tv_share_count);
		tv_goods = (TextView) findViewById(R.id.tv_goods);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		rl_tel_rl = (RelativeLayout) findViewById(R.id.rl_tel_rl);
		tv_content = (TextView) findViewById(R.id.tv_content);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("店铺介绍");
		rl_back.setOnClickListener(this);
		rl_tel_rl.setOnClickListener(this);
	}

	private void setData() {
		Intent intent = getIntent();
		tel = intent.getStringExtra("tel");
		// The avatar is loaded through ImageLoader with the display options Util.lunbo builds from
		// the empty_photo drawable.
		ImageLoader.getInstance().displayImage(intent.getStringExtra("typepic"), iv_shop_name, Util.lunbo(R.drawable.empty_photo));
		tv_shop_name.setText(intent.getStringExtra("typename"));
		// The count is shown with the 人收藏 suffix; for example, "12" becomes "12人收藏".
		tv_share_count.setText(intent.getStringExtra("sharecount") + "人收藏");
		tv_goods.setText(intent.getStringExtra("goods"));
		tv_date.setText(intent.getStringExtra("date"));
		tv_address.setText(intent.getStringExtra("address"));
		tv_tel.setText(tel);
		tv_content.setText(intent.getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.rl_tel_rl:
			// TextUtils.isEmpty covers both null and "", so a tap with no number does nothing.
			if (!TextUtils.isEmpty(tel)) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
			break;
		default:
			break;
		}
	}
}
