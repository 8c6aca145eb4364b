/*
 * Lists the user's repair records page by page from Const.repair_record. onCreate finds the views,
 * builds the adapter over one shared list, shows a loading dialog and fetches page 1.
 * Pull-to-refresh reloads page 1 and replaces the list, while load-more asks for the next page and
 * appends it. Each reply closes the dialog and ends the list's refresh or load-more state.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.adapter.RepairHistoryAdapter;
import com.lanrovik.yuqiaouser.bean.ReportRecord;
import com.lanrovik.yuqiaouser.bean.ReportRecordResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 	报修记录
 */
public class RepairHistoryActivity extends Activity implements View.OnClickListener {

	private ListView lv;
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private TextView title_tv;
	/**
	 * 刷新
	 */
	private AutoReFreshListView nearshop_xlv;
	/**
	 * Last page requested; a refresh resets it to 1 and load-more advances it before sending.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_history);
		
		init();
		setlistener();
		initdata();
		HTTPS.showdialog(this, "数据正在加载中");
		// Runs after initdata, because the reply handler writes into beans and adapter.
		getData(false);
	}
	
	/**
	 * Trace: starting at 1, load-more sends page 2. A failure rolls back to 1, but a reply with no
	 * records keeps 2, so the next load-more asks for 3.
	 */
	private void getData(final boolean isMore) {
		if(isMore==true){
			page++;
		}
		else{
			page= 1;
		}
		RequestParams params = new RequestParams();
		params.put("userId", Util.getStrmessage(Const.USER_ID, this));
		params.put("page", page);
		HTTPS.post(Const.repair_record, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HTTPS.diddialog();
				// The list's refresh or load-more state is ended before parsing, so it stops even
				// when the body cannot be parsed.
				if(isMore==true){
					nearshop_xlv.onLoadMoreComplete();
				}else{
					nearshop_xlv.onRefreshComplete();
				}
				try {
					String result2 = new String(arg2, "UTF-8");
					try {
						
							Log.i("bean.info",result2);
							if(result2!=null){
								ReportRecordResultBean bean = GsonUtils.json2Bean(result2, ReportRecordResultBean.class);
								// A reply that is not "success", or has no info list, leaves the
								// shown records unchanged and only shows a "no more data" toast.
								if("success".equals(bean.result)&&bean.info!=null){
									if(isMore==true){
										beans.addAll(bean.info);
									}
									else{
										beans.clear();
										beans.addAll(bean.info);
									}
									// The adapter is handed the same list it was built with, which
									// has just been filled.
									adapter.setList(beans);
									adapter.notifyDataSetChanged();
								}else{
									Toast.makeText(RepairHistoryActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HTTPS.diddialog();
				// A failed page is asked for again by the next load-more.
				if(isMore==true){
					page--;
				}
				if(isMore==true){
					nearshop_xlv.onLoadMoreComplete();
				}else{
					nearshop_xlv.onRefreshComplete();
				}
				Toast.makeText(RepairHistoryActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Shared with the adapter: refreshes clear and refill it, and load-more appends to it.
	 */
	private List<ReportRecord>beans;
	private RepairHistoryAdapter adapter ;
	/**
	 * 初始化
	 */
	private void initdata() {
		beans = new ArrayList<ReportRecord>();
		adapter = new RepairHistoryAdapter(this, beans);
		nearshop_xlv.setAdapter(adapter);
		nearshop_xlv.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
						Log.e("info","onRefresh");
				getData(false);
			}
		});
		nearshop_xlv.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
			Log.e("info","onLoad");
			getData(true);
			}
		});
		
		rl_back.setVisibility(View.VISIBLE);
		title_tv.setText("报修记录");
		left_title_tv.setText("");
	}

	private void setlistener() {
		rl_back.setOnClickListener(this);
	}

	/**
	 * Must run first, since initdata and setlistener use these views.
	 */
	private void init() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		nearshop_xlv = (AutoReFreshListView) findViewById(R.id.nearshop_xlv);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}


}
