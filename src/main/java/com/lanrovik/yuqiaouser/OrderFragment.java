/*
 * Property-service home tab: shows the current house name and opens one of four management screens
 * on tap. onViewCreated wires the four entry rows to this fragment's onClick and fills the house
 * name once from saved preferences through currentHouse. onClick stops guests with
 * Popupwindows_two before it picks the target activity by view id.
 */
package com.lanrovik.yuqiaouser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.uitls.Util;

/**
 * 物业管家：当前房产，以及缴费管理、报修、投诉与建议、便民服务的入口（都需登录）
 */
public class OrderFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "OrderFragment";
	private LinearLayout ll_fare_manger, ll_repair_manger, ll_ideal, ll_people_servince;
	private TextView tv_select_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_fare_manger = (LinearLayout) view.findViewById(R.id.ll_fare_manger);
		ll_repair_manger = (LinearLayout) view.findViewById(R.id.ll_repair_manger);
		ll_ideal = (LinearLayout) view.findViewById(R.id.ll_ideal);
		ll_people_servince = (LinearLayout) view.findViewById(R.id.ll_people_servince);
		tv_select_name = (TextView) view.findViewById(R.id.tv_select_name);
		ll_fare_manger.setOnClickListener(this);
		ll_repair_manger.setOnClickListener(this);
		ll_ideal.setOnClickListener(this);
		ll_people_servince.setOnClickListener(this);
		// Set only when the view is created, so a later login or house change shows only after the
		// view is rebuilt.
		tv_select_name.setText(currentHouse());
	}

	/**
	 * 登录后为当前房产（登录保存的房产名称串 "小区+地址," 中的第一套，与保存的 houseId 对应）；
	 * 游客为所选小区
	 */
	private String currentHouse() {
		String names = Util.getStrmessage(Const.DISTRICT_NAMES, getActivity());
		// Both the user id and the saved names must be non-empty; e.g. names "A小区+1号,B小区+2号,"
		// return "A小区+1号". Otherwise it falls back to the district name, and then to 未选择小区.
		if (!"".equals(Util.getStrmessage(Const.USER_ID, getActivity())) && !"".equals(names)) {
			return names.split(",")[0];
		}
		String district = Util.getStrmessage(Const.DISTRICT_NAME, getActivity());
		return "".equals(district) ? "未选择小区" : district;
	}

	@Override
	public void onClick(View v) {
		// An empty user id means not logged in: Popupwindows_two is opened, anchored to the tapped
		// row, and no screen starts.
		if ("".equals(Util.getStrmessage(Const.USER_ID, getActivity()))) {
			new Popupwindows_two(getActivity(), v);
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_fare_manger:
			intent = new Intent(getActivity(), FareMangerActivity.class);
			break;
		case R.id.ll_repair_manger:
			intent = new Intent(getActivity(), RepairMangerActivity.class);
			break;
		case R.id.ll_ideal:
			intent = new Intent(getActivity(), IdealActivity.class);
			break;
		case R.id.ll_people_servince:
			intent = new Intent(getActivity(), PeopleServinceActivity.class);
			break;
		// Unknown ids return early, so startActivity is never called with a null intent.
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
