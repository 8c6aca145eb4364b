/*
 * Builds the home screen as one ListView with three row kinds: row 0 holds the banner carousel and
 * a title grid, row 1 holds a shops grid, and the later rows hold up to three goods. initViews
 * attaches the inner adapter first and then starts up to three requests, for banners, home data
 * and, only when a user id is stored, sign-in status. Each success writes into fields that the
 * inner adapter reads directly (mImageUrl, list, goods, shops, hassign) and then asks the views to
 * refresh. The adapter builds or reuses its grid adapters lazily while binding rows.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.HomeTitleAdapter;
import com.lanrovik.yuqiaouser.adapter.ShopsAdapter;
import com.lanrovik.yuqiaouser.bean.BannerBean;
import com.lanrovik.yuqiaouser.bean.BannerResultBean;
import com.lanrovik.yuqiaouser.bean.HasSignResultBean;
import com.lanrovik.yuqiaouser.bean.HomeGoodsBean;
import com.lanrovik.yuqiaouser.bean.HomeResultBean;
import com.lanrovik.yuqiaouser.bean.HomeShopsBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.view.ImageCycleTwoView;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeFragment extends BaseFragment {
	/**
	 * Returned by getFragmentName.
	 */
	private static final String TAG = "FriendFragment";
	private ListView lv;
	private Context mContext;
	private firstAdaper adapter;
	/**
	 * Rebuilt by getbanner and handed to the carousel each time row 0 is bound.
	 */
	private ArrayList<String> mImageUrl = new ArrayList<String>();// 轮播图片路径数组
	private HomeTitleAdapter homeTitleAdapter;
	/**
	 * Null until getData runs; getCount treats null as two rows.
	 */
	private List<HomeGoodsBean> goods;
	private List<HomeShopsBean> shops;
	private ShopsAdapter adapter3;
	private String url;
	/**
	 * Kept in the same order as mImageUrl, so the carousel click position indexes straight into
	 * it.
	 */
	private List<BannerBean> list = new ArrayList<BannerBean>();
	private String ACTION_NAME_MAIN = "main_activity";
	/**
	 * Stays "0" until getSign succeeds; it is passed to HomeTitleAdapter when that adapter is
	 * first made.
	 */
	private String hassign = "0";
	public static HomeFragment newInstance() {
		HomeFragment friendFragment = new HomeFragment();

		return friendFragment;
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


			View view = inflater.inflate(R.layout.fragment_home, container, false);
			mContext = getActivity();
			return view;

	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
}
	/**
	 * The adapter is set before any request starts, so each success only needs
	 * notifyDataSetChanged. The sign-in check is skipped when the stored user id is empty.
	 */
	private void initViews(View view) {
		lv = (ListView) view.findViewById(R.id.lv);
		adapter = new firstAdaper();
		lv.setAdapter(adapter);
		getbanner();
		getData();
		if(!"".equals(Util.getStrmessage(Const.USER_ID,getActivity()))){
			getSign();//获取用户是否签到
		}
	}
	private void getbanner() {
		final RequestParams params = new RequestParams();
		params.put("districtId", Util.getStrmessage(Const.DISTRICT_ID, getActivity()));
		HTTP.post(Const.bannerlist, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					HTTP.diddialog();
					String result2 = new String(arg2,"UTF-8");
					try {
						Log.i("bean.info", result2);
						if (result2 != null) {
							BannerResultBean bean = GsonUtils.json2Bean(result2, BannerResultBean.class);
							if ("success".equals(bean.result) && bean.info!=null) {
								// Both lists are cleared and refilled together so index i of the
								// carousel URLs always matches banner i.
								list.clear();
								list.addAll(bean.info);
								mImageUrl .clear();
								for (int i = 0; i < bean.info.size(); i++) {
									mImageUrl.add(bean.info.get(i).photoUrl);
								}  adapter.notifyDataSetChanged();
								adapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.diddialog();
				// 页面已离开时不再提示
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	private void getSign() {
		final RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, getActivity()));
		HTTP.post(Const.has_sign, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					HTTP.diddialog();
					String result2 = new String(arg2,"UTF-8");
					try {
						Log.i("result2", result2);
						if (result2 != null) {
							HasSignResultBean bean = GsonUtils.json2Bean(result2, HasSignResultBean.class);
							if ("success".equals(bean.result) && bean.info!=null) {
								// homeTitleAdapter is only created when row 0 is first bound, so
								// this update relies on that bind having happened; any exception
								// here is caught and printed below.
								hassign = bean.info.hasSign;
								homeTitleAdapter.setHassign(hassign);
								homeTitleAdapter.notifyDataSetChanged();
							}else{
								Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.diddialog();
				// 页面已离开时不再提示
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	private void getData() {
		// The dialog opened here is closed by HTTP.diddialog in both callbacks.
		HTTP.showdialog(getActivity(), "正在加载中");
		// Empty lists before the reply make getCount return 2, so the banner and shops rows show
		// at once.
		goods = new ArrayList<HomeGoodsBean>();
		shops = new ArrayList<HomeShopsBean>();
			url = Const.home;
		final RequestParams params = new RequestParams();
		params.put("districtId", Util.getStrmessage(Const.DISTRICT_ID, getActivity()));
		HTTP.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					HTTP.diddialog();
					String result2 = new String(arg2,"UTF-8");
					try {
						Log.i("bean.info", result2);
						if (result2 != null) {
							HomeResultBean bean = GsonUtils.json2Bean(result2, HomeResultBean.class);
							if ("success".equals(bean.result) && bean.info!=null) {
								// The lists are replaced by the bean's lists; a null goods list
								// falls back to two rows in getCount.
								goods = bean.info.getGoods();
								shops = bean.info.getShops();
								adapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.diddialog();
				// 页面已离开时不再提示
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}


		@Override
		public String getFragmentName() {
			return TAG;
		}

		@Override
		public void onResume() {
			super.onResume();
		}


	/**
	 * Reads the fragment's fields directly instead of holding its own copy of the data.
	 */
	private final class  firstAdaper extends BaseAdapter {

		final int VIEW_TYPE = 3;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		final int TYPE_3 = 2;
		@Override
		public int getItemViewType(int position) {
			int p = position;
			int type = 0;
			if (p == 0) {
				type = TYPE_1;
			}else if (p ==1){
				type = TYPE_2;
			}else if (p < goods.size() + 2){
					type = TYPE_3;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Three types let the ListView hand back only a recycled view of the same type, which
			// the getTag casts below depend on.
			return VIEW_TYPE;
		}
		@Override
		public int getCount() {
			// Null goods give 2 rows. More than three goods cap the list at 5, which is banner,
			// shops and three goods. Otherwise the count is size+2, so 2 goods give 4 rows.
			return goods== null?2:goods.size() >3 ? 5 : goods.size()+2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return goods== null?2:goods.size() >3 ? 5 : goods.size()+2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder3 holder3 = null;
			int type = getItemViewType(position);
			// A new row inflates its layout and stores a holder in its tag, while a recycled row
			// just reads that tag back.
			if (convertView == null) {
				Log.e("convertView = "," NULL");
				switch (type) {
					case TYPE_1:
						holder1 = new ViewHolder1();
						if (convertView == null) {
							convertView = View.inflate(mContext,
									R.layout.item_home_one, null);
							holder1.ad_view = (ImageCycleTwoView) convertView.findViewById(R.id.ad_view);
							//商圈轮播图
							if(getUserVisibleHint()){
								holder1.ad_view.startImageCycle();
							}
							holder1.gv_home_gv = (NoScrollGridView)convertView.findViewById(R.id.gv_home_gv);
						}
						convertView.setTag(holder1);
						break;
					case TYPE_2:
						holder2 = new ViewHolder2();
						if (convertView == null) {
							convertView = View.inflate(mContext, R.layout.item_home_two,
									null);
							holder2.gv_home_gv2 = (NoScrollGridView)convertView.findViewById(R.id.gv_home_gv2);
						}
						convertView.setTag(holder2);
						break;
					case TYPE_3:
						holder3 = new ViewHolder3();
						if (convertView == null) {
							convertView = View.inflate(mContext, R.layout.item_home_three,
									null);
							holder3.iv_home_goods_iv = (ImageView)convertView.findViewById(R.id.iv_home_goods_iv);
							holder3.tv_home_goos_title = (TextView)convertView.findViewById(R.id.tv_home_goos_title);
							holder3.tv_home_goods_price = (TextView)convertView.findViewById(R.id.tv_home_goods_price);
							holder3.tv_home_goods_count = (TextView)convertView.findViewById(R.id.tv_home_goods_count);
						}
						convertView.setTag(holder3);
						break;
					default:

						break;
					}

			}else{
				switch (type) {
					case TYPE_1:
						holder1 = (ViewHolder1) convertView.getTag();
						Log.e("convertView !!!!!!= ","NULL TYPE_1");
						break;
					case TYPE_2:
						holder2 = (ViewHolder2) convertView.getTag();
						Log.e("convertView !!!!!!= ","NULL TYPE_2");
						break;
					case TYPE_3:
						holder3 = (ViewHolder3) convertView.getTag();
						Log.e("convertView !!!!!!= ","NULL TYPE_3");
						break;
					default:

						break;
				}
			}
			switch (type) {
				case TYPE_1:
					// On each bind while the fragment is not visible, pushImageCycle is called
					// before the images are set again.
					if(!getUserVisibleHint()){
						holder1.ad_view.pushImageCycle();
					}
					// Passing the current URL list on every bind lets a later banner response show
					// after notifyDataSetChanged.
					holder1.ad_view.setImageResources(
							mImageUrl,//图片地址集合
							mAdCycleViewListener);//点击监听
					// Made once, so a sign-in made through it is not lost on the next bind of row 0.
					if (homeTitleAdapter == null) homeTitleAdapter = new HomeTitleAdapter(getActivity(),hassign);
					holder1.gv_home_gv.setAdapter(homeTitleAdapter);
					break;
				case TYPE_2:
					// The shops adapter is created once. Later binds swap in the latest shops
					// list.
					if(adapter3==null){
						adapter3 = new ShopsAdapter(getActivity(),shops);
						holder2.gv_home_gv2.setAdapter(adapter3);
					}else{
						adapter3.setBeans(shops);
						adapter3.notifyDataSetChanged();
						holder2.gv_home_gv2.setAdapter(adapter3);// 列表重新生成的这一行也要有（无可复用的同类行时会新建）
				}
				break;
				case TYPE_3:
					// Subtracting 2 skips the banner and shops rows, so position 2 maps to
					// goods[0].
					final HomeGoodsBean bean = goods.get(position - 2);
					ImageLoader.getInstance().displayImage(bean.getGoodsPhoto(),holder3.iv_home_goods_iv);
					holder3.tv_home_goods_count.setText("库存:"+bean.getGoodsCount());
					holder3.tv_home_goods_price.setText("¥  "+bean.getGoodsPrice());
					holder3.tv_home_goos_title.setText(bean.getGoodsName());
					// The listener is set again on every bind so a recycled row opens the goods it
					// now shows. When no user id is stored, Popupwindows_two is shown instead of
					// the detail screen.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if("".equals(Util.getStrmessage(Const.USER_ID,mContext))){
								new Popupwindows_two(mContext,v);
							}else{
								Intent intent = new Intent(mContext,NearShoppingDetailActivity.class);
								intent.putExtra("goodsName",bean.getGoodsName());
								intent.putExtra("id",bean.getGoodsId());
								mContext.startActivity(intent);
							}
						}
					});
					break;
				default:

					break;
			}

			return convertView;
		}
		private final class ViewHolder1{
			private ImageCycleTwoView ad_view;
			private NoScrollGridView gv_home_gv;
		}
		private final class ViewHolder2{
			private NoScrollGridView gv_home_gv2;
		}
		private final class ViewHolder3{
			private ImageView iv_home_goods_iv;
			private TextView tv_home_goos_title,tv_home_goods_price,tv_home_goods_count;
		}

// 轮播图监听
		private ImageCycleTwoView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleTwoView.ImageCycleViewListener() {

			public void onImageClick(int position, View imageView) {
				// Type "0" opens the shop detail with shopId, "1" opens the goods detail under a
				// fixed title, and "2" opens the web view only when the url is non-empty; other
				// types do nothing.
				if(list.size()>0){
					if("0".equals(list.get(position).type)){
						Intent intent = new Intent(getActivity(),ShopdetailActivity.class);
						intent.putExtra("shopId",list.get(position).id);
						startActivity(intent);
					}else if("1".equals(list.get(position).type)){
						Intent intent = new Intent(mContext,NearShoppingDetailActivity.class);
						intent.putExtra("goodsName","商品详情");
						intent.putExtra("id",list.get(position).id);
						mContext.startActivity(intent);
					}else if("2".equals(list.get(position).type)){
						if(!"".equals(list.get(position).url)){
							Intent intent = new Intent(mContext,WebViewTwoActivity.class);
							intent.putExtra("url",list.get(position).url);
							mContext.startActivity(intent);
						}
					}
			}
		}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// Each carousel image is loaded through the shared ImageLoader, with the extra
				// argument built from the empty_photo drawable.
				ImageLoader.getInstance().displayImage(imageURL, imageView,Util.lunbo(R.drawable.empty_photo));

			}
		};
	}

}
