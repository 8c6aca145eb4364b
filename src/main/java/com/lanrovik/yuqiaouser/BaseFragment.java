package com.lanrovik.yuqiaouser;

import android.support.v4.app.Fragment;

/**
 * 各页面 Fragment 的基类
 */
public abstract class BaseFragment extends Fragment {
	public abstract String getFragmentName();
}
