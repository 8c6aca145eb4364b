/*
 * Shows one sorting of a shop's goods, fetched over HTTP and drawn in both a ListView and a
 * GridView by two adapters that share one list. The arguments set in getInstance are copied into
 * fields in onCreateView, and onViewCreated then builds the adapters and starts the first fetch. A
 * receiver is registered on the host activity in onCreate and removed in onDestroy. It listens for
 * ACTION_SELECT_SHOPDETAIL and either switches which view is visible or replaces the search or
 * type fields and fetches again. getData picks the search endpoint or the type endpoint from the
 * from field.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.NearShopOneAdapter;
import com.lanrovik.yuqiaouser.adapter.NearShopTwoAdapter;
import com.lanrovik.yuqiaouser.bean.NearShopBean;
import com.lanrovik.yuqiaouser.bean.NearShopResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectShopdetailFragment extends BaseFragment {
	private static final String TAG = "SelectShopdetailFragment";
	private GridView mPullRefreshGridView;
	private ListView nearshop_xlv;
	private NearShopOneAdapter nearShopOneAdapter;
	private NearShopTwoAdapter nearShopTwoAdapter;
	private static SelectShopdetailFragment fragment;
	private Context mContext;
	private String ACTION_SELECT_SHOPDETAIL = "SelectShopdetailFragment";
	private String sortingType,shopId,firstTypeId,secondTypeId,searchStr,newest,url,from;
	/**
	 * Shared by both adapters and refilled in place on each successful fetch, so both views show
	 * the same items.
	 */
	private List<NearShopBean> beans;

	/** 获取SelectShopdetailFragment的实例. */
	public static SelectShopdetailFragment getInstance(String type, String shopId, String searchStr,String from,String firstTypeId,String secondTypeId,String newest) {
		// The values go into the arguments Bundle because onCreateView reads them back through
		// getArguments.
		fragment = new SelectShopdetailFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("shopId", shopId);
		args.putString("searchStr", searchStr);
		args.putString("from", from);
		args.putString("firstTypeId", firstTypeId);
		args.putString("secondTypeId", secondTypeId);
		args.putString("newest", newest);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is already set here because onAttach runs before onCreate, so the receiver
		// is live before the views exist.
		registerBoradcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_search_goods,container, false);
		mContext = getActivity();
		Bundle arg=getArguments();
		// The type is kept as sortingType and sent with every request this instance makes.
		sortingType=arg.getString("type");
		shopId=arg.getString("shopId");
		searchStr=arg.getString("searchStr");
		from=arg.getString("from");
		firstTypeId=arg.getString("firstTypeId");
		secondTypeId=arg.getString("secondTypeId");
		newest=arg.getString("newest");
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		// beans and both adapters must exist before getData, because its callback fills them.
		beans=new ArrayList<NearShopBean>();
		nearShopOneAdapter=new NearShopOneAdapter(getActivity(),beans);
		nearShopTwoAdapter=new NearShopTwoAdapter(getActivity(),beans);
		nearshop_xlv=(ListView)view.findViewById(R.id.nearshop_xlv_search);
		mPullRefreshGridView = (GridView)view.findViewById(R.id.pull_refresh_grid_search);
		getData();
	}

	private void getData() {
		final RequestParams params=new RequestParams();
		params.put("shopId",shopId);
		params.put("sortingType",sortingType);
		// from "1" means a keyword search; any other value, null included, uses the type ids, and
		// newest is sent only when it was given.
		if("1".equals(from)){
			params.put("searchStr",searchStr);
			url= Const.search_goods;
		}else{
			params.put("firstTypeId",firstTypeId);
			params.put("secondTypeId",secondTypeId);
			if(newest!=null){
				params.put("newest",newest);
			}
			url=Const.type_goods;
		}
		HTTP.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String con= new String(bytes, "UTF-8");
					try{
						Log.i("bean.infos",con);
						if (con != null) {
							NearShopResultBean bean=GsonUtils.json2Bean(con,NearShopResultBean.class);
							// Only a "success" result with a non-null info list changes what is
							// shown; any other reply is ignored.
							if("success".equals(bean.result)){
								if(bean.info!=null) {
									// Clearing and then adding keeps the same list object the
									// adapters were built with.
									beans.clear();
									beans.addAll(bean.info);
									nearShopOneAdapter.setList(beans);
									nearShopTwoAdapter.setList(beans);
									// Both adapters are set on every success, so whichever view is
									// visible shows the new items.
									mPullRefreshGridView.setAdapter(nearShopTwoAdapter);
									nearshop_xlv.setAdapter(nearShopOneAdapter);
								}
							}
						}
					}catch (Exception e){
						// A parse failure is only logged, and the items already on screen stay.
						e.printStackTrace();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// 页面已离开时不再提示
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"服务器异常",Toast.LENGTH_SHORT).show();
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
		// Undoes the registration made in onCreate, on the activity the receiver was registered
		// with.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return SelectShopdetailFragment.TAG;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_SELECT_SHOPDETAIL);
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An intent without a types extra reads 0, which tells the title-bar toggle apart from
			// a search (1) and a type change (2).
			int types = intent.getIntExtra("types", 0);
			 if (action.equals(ACTION_SELECT_SHOPDETAIL)) {
				 switch (types){
					 case 0:
						 String type = intent.getStringExtra("type");
						 // Type "1" shows the list and hides the grid; any other value, null
						 // included, does the reverse.
						 if("1".equals(type)){
							 mPullRefreshGridView.setVisibility(View.GONE);
							 nearshop_xlv.setVisibility(View.VISIBLE);
						 }else{
							 mPullRefreshGridView.setVisibility(View.VISIBLE);
							 nearshop_xlv.setVisibility(View.GONE);
						 }
					 break;
					 case 1:
						 // Only the search fields are replaced; sortingType and shopId keep their
						 // values, so each tab fetches again in its own order.
						 from = intent.getStringExtra("from");
						 searchStr = intent.getStringExtra("searchStr");
						 getData();
						 break;
					 case 2:
						 // Sets from and both type ids from the intent; getData then takes the
						 // type branch unless from is "1".
						 from = intent.getStringExtra("from");
						 firstTypeId = intent.getStringExtra("firstTypeId");
						 secondTypeId = intent.getStringExtra("secondTypeId");
						 getData();
							break;
				 }
			 }
		}
	};
}
