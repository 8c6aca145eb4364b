/*
 * Loads the current district's point-shop goods page by page and shows one shared list as either a
 * refreshable list or a pull-to-refresh grid. Both adapters wrap the same beans list, so each
 * response updates both views at once, and both get the same JSON snapshot of the whole
 * accumulated list. A broadcast receiver, registered in onCreate and removed in onDestroy, toggles
 * which view is visible. Pull-down or refresh reloads page 1, and pull-up or load-more appends the
 * next page.
 */
package com.lanrovik.yuqiaouser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanrovik.yuqiaouser.adapter.ScoreShopOneAdapter;
import com.lanrovik.yuqiaouser.adapter.ScoreShopTwoAdapter;
import com.lanrovik.yuqiaouser.bean.ScoreShopBean;
import com.lanrovik.yuqiaouser.bean.ScoreShopResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 积分商城：本小区的积分商品，列表 / 网格两种展示（MainActivity 发 "scoreshopfragment" 广播切换）
 */
public class ScoreShopFragment extends BaseFragment {

	private static final String TAG = "ScoreShopFragment";
	/**
	 * Action the receiver listens for; registration in onCreate and unregistration in onDestroy
	 * must stay paired.
	 */
	private String ACTION_SCORESHOPEFRAGMENT_NAME = "scoreshopfragment";
	// 两种展示共用一个列表
	private List<ScoreShopBean> beans;
	private AutoReFreshListView nearshop_xlv;
	private PullToRefreshGridView mPullRefreshGridView;
	private ScoreShopOneAdapter scoreShopOneAdapter;
	private ScoreShopTwoAdapter scoreShopTwoAdapter;
	// 页码从1开始
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_SCORESHOPEFRAGMENT_NAME);
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scoreshop, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created once per view; both adapters hold this same instance, so later code changes it
		// in place instead of replacing it.
		beans = new ArrayList<ScoreShopBean>();
		scoreShopOneAdapter = new ScoreShopOneAdapter(getActivity(), beans, "");
		scoreShopTwoAdapter = new ScoreShopTwoAdapter(getActivity(), beans, "");
		nearshop_xlv = (AutoReFreshListView) view.findViewById(R.id.nearshop_xlv);
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		// 默认列表展示
		mPullRefreshGridView.setVisibility(View.GONE);
		// BOTH mode makes the grid report pull-down and pull-up separately; the listener maps them
		// to reload and append.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setAdapter(scoreShopTwoAdapter);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getData(true);
			}
		});
		nearshop_xlv.setAdapter(scoreShopOneAdapter);
		nearshop_xlv.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData(false);
			}
		});
		nearshop_xlv.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getData(true);
			}
		});
		// This dialog is closed by HTTP.diddialog in whichever callback of getData runs.
		HTTP.showdialog(getActivity(), "正在加载中");
		getData(false);
	}

	/**
	 * isMore 时取下一页接在后面，否则重新取第1页
	 */
	private void getData(final boolean isMore) {
		// page changes before the request is sent; after pages 1 and 2, a load-more asks for 3,
		// and a refresh resets it to 1.
		if (isMore) {
			page += 1;
		} else {
			page = 1;
		}
		RequestParams params = new RequestParams();
		params.put("districtId", Util.getStrmessage(Const.DISTRICT_ID, getActivity()));
		params.put("page", page);
		// The request sends districtId, read from Util's saved strings under Const.DISTRICT_ID,
		// together with the page number.
		HTTP.post(Const.score_shop, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HTTP.diddialog();
				// Stops the grid's indicator and the list's matching one (load-more or refresh)
				// before the body is even parsed.
				stopRefresh(isMore);
				try {
					String result = new String(responseBody, "UTF-8");
					ScoreShopResultBean bean = GsonUtils.json2Bean(result, ScoreShopResultBean.class);
					if ("success".equals(bean.result) && bean.info != null) {
						// A refresh clears first, so page 1 replaces the old rows; an empty
						// appended page keeps the existing rows and only shows a toast.
						if (!isMore) {
							beans.clear();
						} else if (bean.info.isEmpty()) {
							Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
						}
						beans.addAll(bean.info);
						// 兑换页按位置取门店，content 须与显示的整个列表一致
						bean.info = beans;
						// Serializes the response with info swapped for the full list; after two
						// pages of 10, the JSON holds 20 items, matching the adapters' positions.
						String content = new Gson().toJson(bean);
						scoreShopOneAdapter.setContent(content);
						scoreShopTwoAdapter.setContent(content);
						scoreShopOneAdapter.notifyDataSetChanged();
						scoreShopTwoAdapter.notifyDataSetChanged();
					} else {
						// A non-success result or missing info leaves the list unchanged and shows
						// the server's message.
						Toast.makeText(getActivity(), bean.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Decoding or parsing errors are only logged; the indicators were already
					// stopped above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTP.diddialog();
				stopRefresh(isMore);
				Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void stopRefresh(boolean isMore) {
		// The grid has one completion call for both directions, while the list tells load-more
		// apart from refresh.
		mPullRefreshGridView.onRefreshComplete();
		if (isMore) {
			nearshop_xlv.onLoadMoreComplete();
		} else {
			nearshop_xlv.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	// "1" 列表展示，"2" 网格展示
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any type other than "2", including a missing extra, shows the list.
			if ("2".equals(intent.getStringExtra("type"))) {
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				nearshop_xlv.setVisibility(View.GONE);
			} else {
				mPullRefreshGridView.setVisibility(View.GONE);
				nearshop_xlv.setVisibility(View.VISIBLE);
			}
		}
	};
}
