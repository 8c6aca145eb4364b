package com.lanrovik.yuqiaouser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 车辆信息（首页广播 type 2 时由 MainActivity 显示）：CarInfomationActivity 页面的碎片形式，
 * 标题栏和返回由 MainActivity 负责
 */
public class CarInfomationFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "CarInfomationFragment";
	private ImageView iv_clear_car_iv;
	private ImageView iv_breaks_iv;
	private ImageView iv_repair_iv;
	private ImageView iv_safe_iv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_carinfomation, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_clear_car_iv = (ImageView) view.findViewById(R.id.iv_clear_car_iv);
		iv_breaks_iv = (ImageView) view.findViewById(R.id.iv_breaks_iv);
		iv_repair_iv = (ImageView) view.findViewById(R.id.iv_repair_iv);
		iv_safe_iv = (ImageView) view.findViewById(R.id.iv_safe_iv);
		iv_clear_car_iv.setOnClickListener(this);
		iv_breaks_iv.setOnClickListener(this);
		iv_repair_iv.setOnClickListener(this);
		iv_safe_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_car_iv:
			// 店铺类型 typeId 15
			Intent intent = new Intent(getActivity(), NearShoppingActivity.class);
			intent.putExtra("typeId", "15");
			startActivity(intent);
			break;
		case R.id.iv_repair_iv:
			// 店铺类型 typeId 16
			Intent intent2 = new Intent(getActivity(), NearShoppingActivity.class);
			intent2.putExtra("typeId", "16");
			startActivity(intent2);
			break;
		case R.id.iv_breaks_iv:
		case R.id.iv_safe_iv:
			Toast.makeText(getActivity(), "此功能待开发，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
