/*
 * Shows one product's comments from the detail JSON passed in through getInstance's arguments;
 * nothing is fetched here. getInstance stores content and goodsName in the Bundle. onViewCreated
 * finds the list and the empty-state text, then getdata parses content with GsonUtils and either
 * fills the list or shows the no-data text.
 */
package com.lanrovik.yuqiaouser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.adapter.NearShoppingDetailAdapter;
import com.lanrovik.yuqiaouser.bean.NearShoppinddetailResultBean;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;

/**
 * 商品详情的第二个标签：该商品的评价列表。数据取自 NearShoppingDetailActivity 传入的商品详情 JSON
 * （"content"）里的 comment，本碎片不另发请求
 */
public class NearShoppingDetailFragment extends BaseFragment {
	private static final String TAG = "NearShoppingDetailFragment";
	private ListView lv;
	private TextView tv_no_data;

	/**
	 * getdata reads content and goodsName from the arguments set here, so the fragment must be
	 * created through this method.
	 */
	public static NearShoppingDetailFragment getInstance(String content, String goodsName) {
		NearShoppingDetailFragment fragment = new NearShoppingDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("goodsName", goodsName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_near_shoppingdetail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv = (ListView) view.findViewById(R.id.lv);
		tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
		getdata();
	}

	private void getdata() {
		NearShoppinddetailResultBean resultBean = GsonUtils.json2Bean(getArguments().getString("content"),
				NearShoppinddetailResultBean.class);
		// All four conditions must hold for the list to appear; a failed result, missing info, or
		// a null or empty comment list all fall through to the no-data text.
		if ("success".equals(resultBean.result) && resultBean.info != null && resultBean.info.comment != null
				&& resultBean.info.comment.size() > 0) {
			lv.setAdapter(new NearShoppingDetailAdapter(getActivity(), resultBean.info.comment,
					getArguments().getString("goodsName")));
			tv_no_data.setVisibility(View.GONE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
