/*
 * Lists recommended new-house pictures for the saved district. onViewCreated attaches PhotoAdapter
 * to the list before getData posts districtId through HTTPS with a progress dialog. The success
 * callback replaces the shared pics list, which the adapter reads directly, and notifies the
 * adapter. Each row loads its picture string with ImageLoader.
 */
package com.lanrovik.yuqiaouser;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.HouseRecommendResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 新房推荐：按当前小区取房管推荐的新房图片，逐张列出
 */
public class NewRoomFragment extends BaseFragment {
	private static final String TAG = "NewRoomFragment";
	private ListView lv;
	/**
	 * Shared by the response handler and PhotoAdapter; it is cleared and refilled on each
	 * successful load and never appended to across loads.
	 */
	private List<String> pics = new ArrayList<String>();
	private PhotoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_newroom, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv = (ListView) view.findViewById(R.id.lv);
		adapter = new PhotoAdapter();
		lv.setAdapter(adapter);
		// The adapter is set first, so the list is attached but empty until the response arrives
		// and notifyDataSetChanged fills it.
		getData();
	}

	private void getData() {
		HTTPS.showdialog(getActivity(), "正在加载中");
		RequestParams params = new RequestParams();
		params.put("districtId", Util.getStrmessage(Const.DISTRICT_ID, getActivity()));
		HTTPS.post(Const.house_recommend, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HTTPS.diddialog();
				// 页面已离开时不再更新
				if (getActivity() == null) {
					return;
				}
				try {
					String result = new String(responseBody, "UTF-8");
					Log.i("bean.info", result);
					HouseRecommendResultBean bean = GsonUtils.json2Bean(result, HouseRecommendResultBean.class);
					// info is an array of picture strings. A success with an empty array still
					// clears the old pictures and shows the no-recommendation toast. A non-success
					// shows the server message and keeps the previous pictures.
					if ("success".equals(bean.result) && bean.info != null) {
						pics.clear();
						pics.addAll(Arrays.asList(bean.info));
						adapter.notifyDataSetChanged();
						if (pics.isEmpty()) {
							Toast.makeText(getActivity(), "暂无新房推荐", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), bean.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTPS.diddialog();
				// Guarded like onSuccess because this callback may arrive after the fragment has
				// detached.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	/** 每行一张新房图片 */
	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_new_room_photo, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_new_room_iv);
			// Each string is handed to ImageLoader as the image location, with display options
			// from Util.lunbo(R.drawable.empty_photo).
			ImageLoader.getInstance().displayImage(pics.get(position), iv, Util.lunbo(R.drawable.empty_photo));
			return convertView;
		}
	}
}
