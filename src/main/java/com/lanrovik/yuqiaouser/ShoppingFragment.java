/*
 * Shows a shopping home screen as a ListView with exactly four fixed rows: a title grid, two
 * featured goods images, a goods grid and a shops grid. onViewCreated calls initViews, which
 * attaches the inner adapter and then calls getData. getData posts the stored district id to
 * Const.home and, on a "success" reply, replaces the goods and shops fields and asks the list to
 * redraw. Every call to getView reads those two fields again, so the rows show the new data after
 * the response arrives. Taps on the two images open NearShoppingDetailActivity, or a
 * Popupwindows_two popup when no user id is stored.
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
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.ShoppingAdapter;
import com.lanrovik.yuqiaouser.adapter.ShoppingTitleAdapter;
import com.lanrovik.yuqiaouser.adapter.ShopsAdapter;
import com.lanrovik.yuqiaouser.bean.HomeGoodsBean;
import com.lanrovik.yuqiaouser.bean.HomeResultBean;
import com.lanrovik.yuqiaouser.bean.HomeShopsBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShoppingFragment extends BaseFragment {
	private static final String TAG = "NewsFragment";
	private String ACTION_NAME_MAIN = "main_activity";
	private ListView lv;
	private Context mContext;

	private firstAdaper adapter;// 适配器
	/**
	 * adapter2 and adapter3 are created the first time row 2 or row 3 is bound. After that they
	 * are reused and given the current lists.
	 */
	private ShoppingAdapter adapter2;
	private ShopsAdapter adapter3;
	/**
	 * getData replaces these two list references rather than adding to them. The adapters and the
	 * click listeners read the fields when they run, so they always see the latest lists.
	 */
	private List<HomeGoodsBean> goods;// 宝贝
	private List<HomeShopsBean> shops;// 商家
	private String url;

	/**
	 * 创建新Fragment
	 */
	public static ShoppingFragment newInstance() {
		return new ShoppingFragment();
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
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		mContext = getActivity();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	/**
	 * 初始化对象
	 */
	private void initViews(View view) {
		lv = (ListView) view.findViewById(R.id.lv);
		adapter = new firstAdaper();
		lv.setAdapter(adapter);
		// getData runs after setAdapter. This works because the rows are not bound until a later
		// layout pass, and by then getData has already created the empty lists.
		getData();

	}

	/**
	 * 获得宝贝和商家
	 */
	private void getData() {
		HTTP.showdialog(getActivity(), "正在加载中");
		// The lists start out empty before the request is sent. Rows bound before the reply
		// therefore see a size of 0 and show placeholders.
		goods = new ArrayList<>();
		shops = new ArrayList<>();
		url = Const.home;
		RequestParams params = new RequestParams();
		// The district id comes from the value saved under Const.DISTRICT_ID. It is sent as the
		// only request parameter.
		params.put("districtId", Util.getStrmessage(
				Const.DISTRICT_ID, getActivity()));
		HTTP.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The dialog is closed before decoding, so it also closes when parsing throws.
					HTTP.diddialog();
					String result2 = new String(responseBody, "UTF-8");
					try {
						Log.i("bean.info", result2);
						if (result2 != null) {
							HomeResultBean bean = GsonUtils.json2Bean(result2,
									HomeResultBean.class);
							// The lists change only when result is "success" and info is not null.
							// In every other case they stay empty and the rows keep their
							// placeholders.
							if ("success".equals(bean.result)) {
								// 成功返回
								if (bean.info != null) {
									goods = bean.info.getGoods();
									shops = bean.info.getShops();
									// This rebinds all four rows. getView then reads the new goods
									// and shops lists.
									adapter.notifyDataSetChanged();
								}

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
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HTTP.diddialog();
				// 页面已离开时不再提示
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT)
							.show();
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

	private final class firstAdaper extends BaseAdapter {
		/**
		 * There are four view types, numbered 0 to 3, one for each fixed row.
		 */
		final int VIEW_TYPE = 4;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		final int TYPE_3 = 2;
		final int TYPE_4 = 3;

		@Override
		public int getItemViewType(int position) {
			// Each position 0 to 3 maps to its own type. Because getCount returns 4, the final
			// fallback is only a default.
			int p = position;
			if (p == 0) {
				return TYPE_1;
			} else if (p == 1) {
				return TYPE_2;
			} else if (p == 2) {
				return TYPE_3;
			} else if (p == 3) {
				return TYPE_4;
			}

			return TYPE_1;
		}

		@Override
		public int getViewTypeCount() {
			// ListView needs this count to be larger than every value returned by getItemViewType.
			// Here the types run 0..3, so the count is 4.
			return VIEW_TYPE;
		}

		@Override
		public int getCount() {
			// The count stays at four whether or not any data has arrived. Empty data only changes
			// what the rows display.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder3 holder3 = null;
			ViewHolder4 holder4 = null;
			int type = getItemViewType(position);
			// When there is nothing to recycle, the layout for this row's type is inflated and its
			// views are saved in a holder stored as the view's tag.
			if (convertView == null) {
				Log.e("convertView = ", " NULL");
				switch (type) {
				case TYPE_1:
					holder1 = new ViewHolder1();
					if (convertView == null) {
						convertView = View.inflate(mContext,
								R.layout.item_shopping_one, null);
						holder1.gv_home_gv = (NoScrollGridView) convertView
								.findViewById(R.id.gv_home_gv);

					}
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					holder2 = new ViewHolder2();
					if (convertView == null) {
						convertView = View.inflate(mContext,
								R.layout.item_shopping_two, null);
						holder2.iv_shopping_one = (ImageView) convertView
								.findViewById(R.id.iv_shopping_one);
						holder2.iv_shopping_two = (ImageView) convertView
								.findViewById(R.id.iv_shopping_two);
					}
					convertView.setTag(holder2);
					break;
				case TYPE_3:
					holder3 = new ViewHolder3();
					if (convertView == null) {
						convertView = View.inflate(mContext,
								R.layout.item_shopping_three, null);
						holder3.gv_home_gv1 = (NoScrollGridView) convertView
								.findViewById(R.id.gv_home_gv1);
					}
					convertView.setTag(holder3);
					break;
				case TYPE_4:
					holder4 = new ViewHolder4();
					if (convertView == null) {
						convertView = View.inflate(mContext,
								R.layout.item_shopping_four, null);
						holder4.gv_home_gv2 = (NoScrollGridView) convertView
								.findViewById(R.id.gv_home_gv2);
					}
					convertView.setTag(holder4);
					break;
				}
			} else {
				// ListView hands back only a recycled view of the same type as this row, so the
				// tag's holder class matches the cast.
				switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					Log.e("convertView !!!!!!= ", "NULL TYPE_1");
					break;
				case TYPE_2:
					holder2 = (ViewHolder2) convertView.getTag();
					Log.e("convertView !!!!!!= ", "NULL TYPE_2");
					break;
				case TYPE_3:
					holder3 = (ViewHolder3) convertView.getTag();
					Log.e("convertView !!!!!!= ", "NULL TYPE_3");
					break;
				case TYPE_4:
					holder4 = (ViewHolder4) convertView.getTag();
					Log.e("convertView !!!!!!= ", "NULL TYPE_3");
					break;
				}
			}
			// Binding happens on every call, whether the view is new or recycled, so each row
			// always reflects the current fields.
			switch (type) {
			case TYPE_1:// 标题
				holder1.gv_home_gv
						.setAdapter(new ShoppingTitleAdapter(getActivity()));
				break;
			case TYPE_2:// 两个图片
				// With 0 goods, both images show empty_photo. With 1, the first image loads
				// goods[0] and the second shows empty_photo. With 2 or more, the images load
				// goods[0] and goods[1].
				if (goods.size() != 0) {
					if (goods.size() == 1) {
						ImageLoader.getInstance().displayImage(
								goods.get(0).getGoodsPhoto(),
								holder2.iv_shopping_one);

						holder2.iv_shopping_two
								.setImageResource(R.drawable.empty_photo);
					} else {
						ImageLoader.getInstance().displayImage(
								goods.get(0).getGoodsPhoto(),
								holder2.iv_shopping_one);
						ImageLoader.getInstance().displayImage(
								goods.get(1).getGoodsPhoto(),
								holder2.iv_shopping_two);
					}

				} else {
					holder2.iv_shopping_one
							.setImageResource(R.drawable.empty_photo);

					holder2.iv_shopping_two
							.setImageResource(R.drawable.empty_photo);
				}
				holder2.iv_shopping_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty stored user id means no one is logged in, so a popup is shown
						// instead of opening the detail page. The size check stops taps from doing
						// anything before data has loaded.
						if ("".equals(Util.getStrmessage(Const.USER_ID,
								mContext))) {
							new Popupwindows_two(mContext, v);
						} else if (goods.size() >= 1) {
							Intent intent = new Intent(mContext,
									NearShoppingDetailActivity.class);
							intent.putExtra("goodsName", goods.get(0)
									.getGoodsName());
							intent.putExtra("id", goods.get(0).getGoodsId());
							mContext.startActivity(intent);
						}

					}
				});
				holder2.iv_shopping_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This works like the first image, but it needs at least two goods and
						// opens goods[1].
						if ("".equals(Util.getStrmessage(Const.USER_ID,
								mContext))) {
							new Popupwindows_two(mContext, v);
						} else if (goods.size() >= 2) {
							Intent intent = new Intent(mContext,
									NearShoppingDetailActivity.class);
							intent.putExtra("goodsName", goods.get(1)
									.getGoodsName());
							intent.putExtra("id", goods.get(1).getGoodsId());
							mContext.startActivity(intent);
						}
					}
				});
				break;
			case TYPE_3:// 第三个宝贝
				Log.i("goods", goods.size() + "");
				// The adapter is reused so that it keeps its state when rows are rebound. It is
				// attached again in both branches, because a newly inflated row's grid has no
				// adapter yet.
				if (adapter2 == null) {
					adapter2 = new ShoppingAdapter(getActivity(), goods);
					holder3.gv_home_gv1.setAdapter(adapter2);
				} else {
					adapter2.setBeans(goods);
					adapter2.notifyDataSetChanged();
					holder3.gv_home_gv1.setAdapter(adapter2);// 列表重新生成的这一行也要有（无可复用的同类行时会新建）
				}
				break;
			case TYPE_4:// 第4个商家
				// This follows the same create-once, refresh-after pattern as row 2, using the
				// shops list.
				if (adapter3 == null) {
					adapter3 = new ShopsAdapter(getActivity(), shops);
					holder4.gv_home_gv2.setAdapter(adapter3);
				} else {
					adapter3.setBeans(shops);
					adapter3.notifyDataSetChanged();
					holder4.gv_home_gv2.setAdapter(adapter3);
				}
			}
			// The returned view is either the newly inflated row or the recycled one, with its
			// holder already bound for this position.
			return convertView;
		}

		private final class ViewHolder1 {
			private NoScrollGridView gv_home_gv;

		}

		private final class ViewHolder2 {
			private ImageView iv_shopping_one;
			private ImageView iv_shopping_two;
		}

		private final class ViewHolder3 {
			private NoScrollGridView gv_home_gv1;
		}

		private final class ViewHolder4 {
			private NoScrollGridView gv_home_gv2;
		}

	}
}
