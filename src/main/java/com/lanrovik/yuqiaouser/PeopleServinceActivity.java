/*
 * A screen that lists services fetched page by page from a server, filtered by the saved city and
 * house ids and an optional search text. Pull-to-refresh and searching reload page 1 and replace
 * the list. Scrolling to the end loads the next page and appends it. Every request goes through
 * getData, which posts the page number and filters; its callback updates the shared beans list
 * that the adapter displays.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.PeopleServiceAdapter;
import com.lanrovik.yuqiaouser.bean.ServiceBean;
import com.lanrovik.yuqiaouser.bean.ServiceResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.view.AutoReFreshListView;
import com.tandong.sa.view.AutoReFreshListView.OnLoadMoreListener;
import com.tandong.sa.view.AutoReFreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PeopleServinceActivity extends Activity implements OnClickListener {

	private EditText et_search_shop;
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView title_tv;
	private AutoReFreshListView nearshop_xlv;
	private List<ServiceBean> beans;
	private PeopleServiceAdapter adapter;
	
	/**
	 * Page numbers start at 1. getData sets this before each request, and a failed load-more puts
	 * it back.
	 */
	private int page = 1 ;
	private ListView lv;
	/**
	 * This is empty until a search is submitted. The same text is then sent with every later
	 * refresh and load-more, so paging stays within that query.
	 */
	private String searchContent="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_servince);
		// init must run first, because setlistener and initdata use the views it looks up;
		// initdata also creates beans before any response can reach it.
		init();
		setlistener();
		initdata();
		HTTPS.showdialog(this, "数据正在加载中");
		getData(false);
	}

	/**
	 * 获取数据
	 */
	private void getData(final boolean isMore) {
		// If page 3 is showing, a load-more asks for page 4, while a refresh or search asks for
		// page 1 again.
		if(isMore)
			page++;
		else
			page = 1;
		RequestParams params = new RequestParams();
		params.put("cityId",Util.getStrmessage(Const.CITY_ID,PeopleServinceActivity.this));
		params.put("houseId",Util.getStrmessage(Const.HOUSE_IDS,PeopleServinceActivity.this));
		params.put("searchContent", searchContent);
		params.put("page", page);
		HTTPS.post(Const.service_list, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The dialog is dismissed here and in onFailure, so the one opened in onCreate
				// closes whatever the outcome.
				HTTPS.diddialog();
				// This ends whichever list state started the request, the load-more footer or the
				// refresh header.
				if(isMore)
					nearshop_xlv.onLoadMoreComplete();
				else
					nearshop_xlv.onRefreshComplete();
				
				try {
					// The body is decoded as UTF-8; the outer catch covers a failed decode and the
					// inner one covers JSON parsing.
					String result = new String(arg2, "UTF-8");
					try {
						Log.i("bean.info", result);
						if(result != null){
							ServiceResultBean bean = GsonUtils.json2Bean(result, ServiceResultBean.class);
							// The list changes only for a "success" result with a non-null info.
							// Anything else shows a toast and leaves the current rows as they are.
							if("success".equals(bean.result)&&bean.info!=null){
								if(isMore)
									beans.addAll(bean.info);
								else{
									// The list is cleared in place and refilled, so the adapter
									// keeps the same list object.
									beans.clear();
									beans.addAll(bean.info);
								}
								adapter.setList(beans);
								adapter.notifyDataSetChanged();
							}else{
								Toast.makeText(PeopleServinceActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				HTTPS.diddialog();
				// A failed page is asked for again by the next load-more.
				if(isMore)
					page--;
				if(isMore)
					nearshop_xlv.onLoadMoreComplete();
				else
					nearshop_xlv.onRefreshComplete();
				Toast.makeText(PeopleServinceActivity.this, "服务器异常",Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initdata() {
		beans = new ArrayList<ServiceBean>();
		adapter = new PeopleServiceAdapter(PeopleServinceActivity.this,beans);
		nearshop_xlv.setAdapter(adapter);
		// Pull-to-refresh reloads page 1 with whatever search text was last submitted.
		nearshop_xlv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e("info", "onRefresh");
				getData(false);
			}
		});
		nearshop_xlv.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e("info", "onLoad");
				getData(true);
			}
		});
		rl_back.setVisibility(View.VISIBLE);
		title_tv.setText("");
		left_title_tv.setText("便民服务");
	}

	private void setlistener() {
		rl_back.setOnClickListener(this);
		et_search_shop.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This returns true only when a search was started, so the editor consumes the
				// action; any other action id returns false.
				boolean flag = false;
				switch (actionId){
				case EditorInfo.IME_ACTION_SEARCH :
					// Only an empty field is rejected; text made only of spaces is still sent as a
					// search.
					if("".equals(et_search_shop.getText().toString())){
						Toast.makeText(PeopleServinceActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
						flag = false;
					}else{
						InputMethodManager imm = (InputMethodManager)et_search_shop.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						searchContent = et_search_shop.getText().toString();
						getData(false);
						flag = true;
					}
					break;
				}
				return flag;
			}
		});
	}

	private void init() {
		et_search_shop = (EditText) findViewById(R.id.et_search_shop);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		nearshop_xlv = (AutoReFreshListView) findViewById(R.id.nearshop_xlv);

	}

	@Override
	public void onClick(View v) {
		// Of this screen's views, only the back area is registered with this listener.
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		}
	}
}
