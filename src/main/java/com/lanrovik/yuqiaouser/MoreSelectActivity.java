/*
 * Shows a list of extra goods types. onCreate builds the list view and its adapter, wires the back
 * area, then posts to the more-type endpoint. The adapter is created before any data exists and is
 * filled later through setList. On a "success" result with a non-null list, the list minus its
 * first seven entries is handed to the adapter and the view is refreshed.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.SelectMoreAdapter;
import com.lanrovik.yuqiaouser.bean.GoodsTypeListBean;
import com.lanrovik.yuqiaouser.bean.SelectMoreResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MoreSelectActivity extends Activity implements OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private ListView lv_select_lv;
	private List<GoodsTypeListBean> goodsTypeListBeans;
	private SelectMoreAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_select);
		initView();
		setListener();
		getdata();
	}

	private void getdata() {
		// The loading dialog shown here is closed in both the success and failure handlers.
		HTTP.showdialog(MoreSelectActivity.this, "正在加载中");
		goodsTypeListBeans = new ArrayList<GoodsTypeListBean>();
		RequestParams params = new RequestParams();
		HTTP.post(Const.more_type, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					HTTP.diddialog();
					String result2 = new String(arg2, "UTF-8");
					SelectMoreResultBean bean;
					try {
						Log.i("bean.info", result2);
						if (result2 != null) {
							bean = GsonUtils.json2Bean(result2, SelectMoreResultBean.class);
							if ("success".equals(bean.result)) {
								if(bean.info!=null){
									goodsTypeListBeans=bean.info;									
									// The first seven types are dropped, so only the rest are
									// listed; for example, a list of 10 keeps its 8th to 10th
									// entries.
									goodsTypeListBeans.remove(0);
									goodsTypeListBeans.remove(0);
									goodsTypeListBeans.remove(0);
									goodsTypeListBeans.remove(0);
									goodsTypeListBeans.remove(0);
									goodsTypeListBeans.remove(0);
									goodsTypeListBeans.remove(0);
									adapter.setList(goodsTypeListBeans);
									adapter.notifyDataSetChanged();
								}
							}
						}

					} catch (Exception e) {
						// Any exception during parsing or removal is caught here and only printed,
						// leaving the list as it was.
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTP.diddialog();
				// On a network failure the list stays as it was and only a toast is shown.
				Toast.makeText(MoreSelectActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
	}

	private void initView() {
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv=(TextView) findViewById(R.id.left_title_tv);
		lv_select_lv=(ListView) findViewById(R.id.lv_select_lv);
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("更多类型");
		// The adapter is set up now so that getdata only has to pass in the list and notify.
		adapter=new SelectMoreAdapter(MoreSelectActivity.this, goodsTypeListBeans);
		lv_select_lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_back:
			// The back area behaves like the system back key.
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
