/*
 * Shows the base tab of a goods detail screen from a JSON reply passed in as a string argument.
 * getInstance stores the string in the arguments and onCreateView reads it back. onViewCreated
 * then looks up the views, parses the reply with GsonUtils to fill the price, title, rating,
 * points text, image banner and shop row, and attaches the button listeners. The parsed detail
 * bean and the shop id are kept in fields for the two buttons: one opens the shop screen, the
 * other opens the dialer. The banner cycle is started in onResume, and pushImageCycle is called in
 * onPause and onDestroy.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.NearShopinfo;
import com.lanrovik.yuqiaouser.bean.NearShoppinddetailResultBean;
import com.lanrovik.yuqiaouser.bean.NearShoppingDetailBean;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.view.ImageCycleView;
import com.lanrovik.yuqiaouser.view.ImageCycleView.ImageCycleViewListener;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearShoppingBaseDetailFragment extends BaseFragment implements
		OnClickListener {
	private static final String TAG = NearShoppingBaseDetailFragment.class
			.getSimpleName();
	/**
	 * Holds the most recently built instance; getInstance overwrites it on each call.
	 */
	private static NearShoppingBaseDetailFragment fragment;
	private Context mContext;
	private ImageCycleView mAdView;
	private TextView tv_score_shops_price;
	private TextView tv_score_shops_title;
	private TextView tv_score_shops_content;
	private TextView tv_shopping_say;
	private TextView tv_score;
	private RatingBar ratingBar;
	private List<String> beans;
	private ImageView iv_shop_name;
	private TextView tv_shop_name;
	private TextView tv_shop_type;
	private Button bt_goto_shop;
	private Button bt_service;
	/**
	 * Raw JSON reply read from the arguments in onCreateView; getdata parses it once the views
	 * exist.
	 */
	private String content;
	private String FRAGMENT_NAME = "NearShoppingBaseDetailFragment";
	/**
	 * Set only when the reply parses with result "success" and a non-null info; onClick treats
	 * null here as data not yet loaded.
	 */
	private NearShoppingDetailBean nearShoppingDetailBean;
	private NearShopinfo nearShopinfo;
	/**
	 * Stays null when the reply had no shopInfo, and is then passed as a null extra to the shop
	 * screen.
	 */
	private String shopId;
	private TextView tv_score_exchange;

	/**
	 * Builds a new instance on each call with the JSON under the "content" key; the arguments
	 * Bundle keeps it when the system recreates the fragment.
	 */
	public static NearShoppingBaseDetailFragment getInstance(String content) {
		fragment = new NearShoppingBaseDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_baseinformation,
				container, false);
		mContext = getActivity();
		// Read here, before onViewCreated runs getdata, which needs it.
		content = getArguments().getString("content");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: getdata writes into the views that initViews looks up, and the listeners
		// are attached last.
		initViews(view);
		getdata();
		setListener();
	}

	private void setListener() {
		bt_goto_shop.setOnClickListener(this);
		bt_service.setOnClickListener(this);
	}

	/**
	 * The context must be an Activity, since it is cast to one to reach the window manager.
	 */
	public DisplayMetrics getScreen(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		return outMetrics;
	}

	private void initViews(View view) {
		mAdView = (ImageCycleView) view.findViewById(R.id.shop_icv);
		DisplayMetrics metrics = getScreen(getActivity());
		LayoutParams layoutParams = mAdView.getLayoutParams();
		// Setting the height to the screen width makes the banner square at full width, e.g. a
		// 1080 px wide screen gives a 1080 px tall banner.
		layoutParams.height = metrics.widthPixels;
		layoutParams.width = LayoutParams.FILL_PARENT;
		mAdView.setLayoutParams(layoutParams);
		tv_score_shops_price = (TextView) view
				.findViewById(R.id.tv_score_shops_price);
		tv_score_shops_title = (TextView) view
				.findViewById(R.id.tv_score_shops_title);
		tv_score_shops_content = (TextView) view
				.findViewById(R.id.tv_score_shops_content);
		tv_shopping_say = (TextView) view.findViewById(R.id.tv_shopping_say);
		tv_score = (TextView) view.findViewById(R.id.tv_score);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		iv_shop_name = (ImageView) view.findViewById(R.id.iv_shop_name);
		tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
		tv_shop_type = (TextView) view.findViewById(R.id.tv_shop_type);
		bt_goto_shop = (Button) view.findViewById(R.id.bt_goto_shop);
		bt_service = (Button) view.findViewById(R.id.bt_service);
		tv_score_exchange = (TextView) view
				.findViewById(R.id.tv_score_exchange);
		// Filled with image URLs in getdata; it is created as an ArrayList, so the cast there
		// holds.
		beans = new ArrayList<String>();
	}

	private void getdata() {
		NearShoppinddetailResultBean resultBean = GsonUtils.json2Bean(content,
				NearShoppinddetailResultBean.class);
		// Any other result, or a null info, leaves every view as inflated and the bean fields
		// null.
		if ("success".equals(resultBean.result)) {
			if (resultBean.info != null) {
				Log.i("content", content);
				nearShoppingDetailBean = resultBean.info;
				tv_score_shops_content.setText(resultBean.info.goodsDescr);
				tv_score_shops_price.setText("¥ " + resultBean.info.goodsPrice);
				tv_score_shops_title.setText(resultBean.info.goodsName);
				tv_shopping_say.setText(resultBean.info.insurance);
				// score is a string that drives both the stars and the text, e.g. "4.5" gives 4.5
				// stars and "4.5分".
				ratingBar.setRating(Float.parseFloat(resultBean.info.score));
				tv_score.setText(new StringBuilder(String.valueOf(resultBean.info.score))
						.append("分").toString());
				// A count of "0" means there is no points offer; otherwise the count and price are
				// joined, e.g. "200" and "2" give "( 最多可使用200积分抵2元 )".
				if ("0".equals(resultBean.info.useScoreCount)) {
					tv_score_exchange.setText("( 暂无积分兑换活动 )");
				} else {
					tv_score_exchange.setText("( 最多可使用"
							+ resultBean.info.useScoreCount + "积分抵"
							+ resultBean.info.scorePrice + "元 )");
				}
				// Every URL is copied in order into beans, which becomes the banner's image list.
				for (int i = 0; i < resultBean.info.mainImages.length; i++) {
					beans.add(resultBean.info.mainImages[i]);
				}
				mAdView.setImageResources((ArrayList<String>) beans,
						mAdCycleViewListener);
				nearShopinfo = resultBean.info.shopInfo;
				// Without shopInfo the shop row keeps its layout defaults and shopId stays null.
				if (nearShopinfo != null) {
					tv_shop_name.setText(nearShopinfo.shopName);
					tv_shop_type.setText(nearShopinfo.shopBussiness);
					ImageLoader.getInstance().displayImage(
							nearShopinfo.shopPhoto, iv_shop_name);
					shopId = nearShopinfo.shopId;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdView.startImageCycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		// pushImageCycle runs on both pause and destroy; onResume starts the cycle again with
		// startImageCycle.
		mAdView.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdView.pushImageCycle();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return FRAGMENT_NAME;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_goto_shop:
			// Opens the shop screen with shopId under "shopId"; if tapped before a reply with
			// shopInfo, the extra is null.
			Intent intent = new Intent(getActivity(),
					ShopdetailActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.bt_service:
			// The dial action needs the detail bean, which getdata sets only after a successful
			// parse. Until then a loading toast is shown.
			// Without shopInfo there is no number to dial.
			if (nearShoppingDetailBean!=null && nearShoppingDetailBean.shopInfo==null) {
				break;
			}
			if (nearShoppingDetailBean!=null) {
				Intent intent1 = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + nearShoppingDetailBean.shopInfo.shopPhoneNum));
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
			}else {
				Toast.makeText(mContext, "数据正在加载中，请稍后", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Callback the banner calls per image: clicks are ignored, and displayImage loads the URL
	 * through ImageLoader or, for a null or empty URL, shows the empty_photo drawable.
	 */
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			if (imageURL != null && !TextUtils.isEmpty(imageURL)) {
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			} else {
				imageView.setImageResource(R.drawable.empty_photo);
			}
		}
	};

}
