/*
 * Shows a paged list of nearby stores in two switchable views, a pull-to-refresh list and a
 * pull-to-refresh grid, both fed from one shared list through two adapters. getInstance stores a
 * title and type id as arguments; onCreateView reads them as the sorting type and type id and
 * shows a loading dialog, and onViewCreated wires every refresh and load-more gesture of both
 * views to getData before loading page one. getData posts either a paged nearby-store request or a
 * search request, chosen by the from field, then replaces or extends the shared list. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, swaps which view is visible or
 * reruns the request with new search terms.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.NearShopOneAdapter;
import com.lanrovik.yuqiaouser.adapter.NearShopTwoAdapter;
import com.lanrovik.yuqiaouser.bean.NearShopBean;
import com.lanrovik.yuqiaouser.bean.NearShopResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.CustomDialog;
import com.lanrovik.yuqiaouser.view.XListView;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 附近商超
 */
public class NearShoppingsFragment extends BaseFragment {

    private static final String TAG = "NearShoppingsFragment";
    /**
     * Assigned only in getInstance, so it holds the most recently created instance.
     */
    private static NearShoppingsFragment fragment;
    /**
     * The receiver only reacts to broadcasts sent with exactly this action string.
     */
    private String ACTION_NEARSHOP_NAME = "nearshop";
    /**
     * The single list both adapters are given, so clearing or appending here changes what the list
     * view and the grid show alike.
     */
    private List<NearShopBean> beans;
    private AutoReFreshListView nearshop_xlv;
    private NearShopOneAdapter nearShopOneAdapter;
    private NearShopTwoAdapter nearShopTwoAdapter;
    /**
     * Page number sent with the nearby-store request: it starts at 1, goes up by one on load-more,
     * is reset to 1 on refresh, and goes back down when a load-more fails or returns nothing.
     */
    private int page = 1;
    private Context mContext;
    private String sortingType;
    private String typeId;
    private PullToRefreshGridView mPullRefreshGridView;
    private String searchStr;
    /**
     * Defaults to "0" so the first load is the nearby list; the receiver overwrites it with the
     * broadcast's "from" extra, and a missing extra (null) also selects the search branch because
     * it does not equal "0".
     */
    private String from = "0";
    private XListView.IXListViewListener xListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getData(false);
        }

        @Override
        public void onLoadMore() {
            getData(true);
        }
    };

    /**
     * The title is stored under "type" and later sent to the server as sortingType; the same key
     * names must be used when reading the arguments back in onCreateView.
     */
    public static NearShoppingsFragment getInstance(String title, String typeId) {
        fragment = new NearShoppingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", title);
        bundle.putString("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shown when the view is created and dismissed by any response, success or failure, or when
     * the fragment pauses.
     */
    CustomDialog customDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregisterReceiver in onDestroy, so both happen once
        // per fragment instance.
        registerBoradcastReceiver();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_nearshoppings, container, false);
        mContext = getActivity();
        Bundle bundle = getArguments();
        // Arguments come from getInstance, so this is the title passed there rather than a sort
        // key chosen by the user.
        sortingType = bundle.getString("type");
        Log.i("sortingType", sortingType);
        typeId = bundle.getString("typeId");


        // The dialog stays on screen until the first getData callback or onPause dismisses it.
        customDialog = new CustomDialog(getActivity(), R.layout.dialog_layout, R.style.DialogTheme);
        customDialog.show();


        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog so it does not remain over the screen once the fragment is no
        // longer in front.
        customDialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // A new list is made each time the view is built, and both adapters share it, so one
        // update reaches both views.
        beans = new ArrayList<>();
        nearShopOneAdapter = new NearShopOneAdapter(getActivity(), beans);
        nearShopTwoAdapter = new NearShopTwoAdapter(getActivity(), beans);
        nearshop_xlv = (AutoReFreshListView) view.findViewById(R.id.nearshop_xlv);
        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);

        // The list view is the default display; the grid is only shown after a broadcast with
        // types 0 and a type other than "1".
        mPullRefreshGridView.setVisibility(View.GONE);
        initIndicator();
        mPullRefreshGridView.setAdapter(nearShopTwoAdapter);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.i("loadmore", "下拉刷新...........");
                // Uses the current time as the "last updated" text under the pull-down header.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.i("loadmore", "加载更多...........");
                Log.e("TAG", "onPullUpToRefresh");
                getData(true);
            }
        });
        nearshop_xlv.setAdapter(nearShopOneAdapter);
        nearshop_xlv.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("info", "onRefresh");
                getData(false);
            }
        });
        nearshop_xlv.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("info", "onLoad");
                getData(true);
            }
        });
        // Initial load of page 1, which is the request the loading dialog waits for.
        getData(false);
    }

    private void initIndicator() {
        // The (true, false) proxy configures only the pull-down header labels and the (false,
        // true) proxy only the pull-up footer labels.
        ILoadingLayout startLabels = mPullRefreshGridView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("松开刷新数据");// 刷新时
        startLabels.setReleaseLabel("正在加载...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mPullRefreshGridView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上次更新时间：");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("松开载入更多...");// 刷新时
        endLabels.setReleaseLabel("松开载入更多...");// 下来达到一定距离时，显示的提示
    }

    /**
     * Adjusts the page before building the request, e.g. after the first load page is 1, a
     * load-more sends 2, and a later refresh resets it to 1.
     */
    private void getData(final boolean isMore) {
        if (isMore) {
            page += 1;
        } else {
            page = 1;
        }
        // "0" 为附近商铺列表，其他为搜索结果
        if ("0".equals(from)) {
            RequestParams params = new RequestParams();
            params.put("districtId", Util.getStrmessage(Const.DISTRICT_ID, getActivity()));
            params.put("typeId", typeId);
            params.put("sortingType", sortingType);
            params.put("page", page);
            // Sends the district id kept in local storage plus the fragment's type id, sorting
            // type and current page.
            HTTP.post(Const.near_shop_list, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    customDialog.dismiss();
                    // Both views' refresh states are completed whichever view triggered the
                    // request, since either may be the visible one.
                    mPullRefreshGridView.onRefreshComplete();
                    if (isMore) {
                        nearshop_xlv.onLoadMoreComplete();
                    } else {
                        nearshop_xlv.onRefreshComplete();
                    }
                    try {
                        String result = new String(responseBody, "UTF-8");
                        try {
                            Log.i("bean.info", result);
                            if (result != null) {
                                NearShopResultBean bean = GsonUtils.json2Bean(result, NearShopResultBean.class);

                                // A refresh replaces the list with the returned page while a
                                // load-more appends it, e.g. a second page of 10 items follows the
                                // first page's items.
                                if ("success".equals(bean.result) && bean.info != null) {
                                    if (isMore) {
                                        beans.addAll(bean.info);
                                    } else {
                                        beans.clear();
                                        beans.addAll(bean.info);
                                    }
                                    nearShopOneAdapter.setList(beans);
                                    nearShopTwoAdapter.setList(beans);
                                    nearShopOneAdapter.notifyDataSetChanged();
                                    nearShopTwoAdapter.notifyDataSetChanged();
                                } else {
                                    // 这一页没有取到，下次加载更多仍请求这一页
                                    if (isMore) {
                                        page -= 1;
                                    }
                                    Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    customDialog.dismiss();
                    mPullRefreshGridView.onRefreshComplete();
                    if (isMore) {
                        // Undoes the increment from getData, e.g. a failed load-more of page 2
                        // sets page back to 1 so the next load-more asks for 2 again.
                        page -= 1;
                        nearshop_xlv.onLoadMoreComplete();
                    } else {
                        nearshop_xlv.onRefreshComplete();
                    }
                    // 页面已离开时不再提示
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // The search request carries no page number, so every search result replaces the list,
            // even when triggered by load-more.
            RequestParams params = new RequestParams();
            params.put("districtId", Util.getStrmessage(Const.DISTRICT_ID, getActivity()));
            params.put("typeId", typeId);
            params.put("sortingType", sortingType);
            params.put("searchStr", searchStr);
            HTTP.post(Const.search_allgoods, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    customDialog.dismiss();
                    mPullRefreshGridView.onRefreshComplete();
                    if (isMore) {
                        nearshop_xlv.onLoadMoreComplete();
                    } else {
                        nearshop_xlv.onRefreshComplete();
                    }
                    try {
                        String result = new String(responseBody, "UTF-8");
                        try {
                            Log.i("bean.info", result);
                            if (result != null) {
                                NearShopResultBean bean = GsonUtils.json2Bean(result, NearShopResultBean.class);

                                if ("success".equals(bean.result) && bean.info != null) {
                                    beans.clear();
                                    beans.addAll(bean.info);
                                    nearShopOneAdapter.setList(beans);
                                    nearShopTwoAdapter.setList(beans);
                                    nearShopOneAdapter.notifyDataSetChanged();
                                    nearShopTwoAdapter.notifyDataSetChanged();
                                } else {
                                    // An unsuccessful or empty search leaves the current list
                                    // unchanged and only shows a toast.
                                    Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    customDialog.dismiss();
                    mPullRefreshGridView.onRefreshComplete();
                    if (isMore) {
                        nearshop_xlv.onLoadMoreComplete();
                    } else {
                        nearshop_xlv.onRefreshComplete();
                    }
                    // 页面已离开时不再提示
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate before the fragment is destroyed.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public String getFragmentName() {
        // BaseFragment gets this fragment's name from TAG.
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NEARSHOP_NAME);
        // Registered on the host activity, so a broadcast with the "nearshop" action reaches this
        // fragment while it exists.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // types 0：切换列表/网格显示，1：按搜索条件重新加载
            int types = intent.getIntExtra("types", 0);
            String action = intent.getAction();
            // The "types" extra defaults to 0, so a broadcast without it switches the display
            // instead of reloading.
            if (action.equals(ACTION_NEARSHOP_NAME)) {
                switch (types) {
                    case 0:
                        String type = intent.getStringExtra("type");
                        // Only "1" selects the list view; any other value, including a missing
                        // extra, selects the grid.
                        if ("1".equals(type)) {
                            mPullRefreshGridView.setVisibility(View.GONE);
                            nearshop_xlv.setVisibility(View.VISIBLE);
                        } else {
                            Log.i("VISABEL", "VISABLE");
                            mPullRefreshGridView.setVisibility(View.VISIBLE);
                            nearshop_xlv.setVisibility(View.GONE);
                        }

                        break;
                    case 1:
                        // Stores the new search terms and source, then reloads from page 1 through
                        // getData, which now takes the search branch unless from is "0".
                        searchStr = intent.getStringExtra("searchStr");
                        from = intent.getStringExtra("from");
                        getData(false);
                        break;
                }
            }
        }
    };


}
