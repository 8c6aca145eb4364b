/*
 * Shows the signed-in user's complaint records in a pull-to-refresh list that can load more pages
 * on demand. onCreate looks up the views, wires the back button and sets up the list and adapter
 * that share one backing list. onResume then fetches page 1 every time the screen comes to the
 * front. getData posts the stored user id and the page number, and its callback either replaces
 * the rows (refresh) or appends to them (load more) before telling the adapter to redraw. The page
 * field is shared across calls: a refresh resets it to 1, a load-more advances it, and a failed
 * load-more rolls it back.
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
import com.lanrovik.yuqiaouser.adapter.IdealHistoryAdapter;
import com.lanrovik.yuqiaouser.bean.IdealBean;
import com.lanrovik.yuqiaouser.bean.IdealResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class IdealHistoryActivity extends Activity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private ListView lv;
    private TextView title_tv, left_title_tv;
    private IdealHistoryAdapter adapter;
    private AutoReFreshListView nearshop_xlv;
    private List<IdealBean> beans;
    /**
     * Page last requested; starts at 1 and is changed only inside getData and its failure
     * callback.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideal_history);
        // init must run first, because initdata and setlistener use the views it looks up.
        init();
        setlistener();
        initdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HTTPS.showdialog(this,"数据正在加载中");
        // Runs on first display as well as on each return, so coming back to the screen reloads
        // from page 1 and replaces any extra pages once that reply succeeds.
        getData(false);
    }

    private void getData(final boolean isMore){
        // Picks the page before sending: a load-more asks for page + 1, anything else restarts at
        // 1. For example, after two load-mores page is 3, and the next refresh sets it back to 1.
        if (isMore)
            page++;
        else
            page = 1;
        RequestParams params = new RequestParams();
        params.put("userId",Util.getStrmessage(Const.USER_ID,this));
        params.put("page",page);
        HTTPS.post(Const.complain_record, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                HTTPS.diddialog();
                // The list's refresh or load-more indicator is closed to match the request that
                // started it, whatever the reply holds.
                if(isMore)
                    nearshop_xlv.onLoadMoreComplete();
                else
                    nearshop_xlv.onRefreshComplete();
                try {
                    String result= new String(bytes,"UTF-8");
                    try {
                        Log.i("bean.info",result);
                        if(result!=null) {
                            IdealResultBean bean = GsonUtils.json2Bean(result,IdealResultBean.class);
                            // Rows change only when the server says success and sends an info
                            // list; any other reply leaves the current rows and shows a
                            // no-more-data toast.
                            if ("success".equals(bean.result) && bean.info!=null){
                                if(isMore) {
                                    beans.addAll(bean.info);
                                } else {
                                    // A refresh clears the list before adding, so page 1 replaces
                                    // what was shown rather than stacking under it.
                                    beans.clear();
                                    beans.addAll(bean.info);
                                }
                                // beans is the same list object the adapter was built with in
                                // initdata; it is passed again and the adapter notified after
                                // every change.
                                adapter.setList(beans);
                                adapter.notifyDataSetChanged();
                            }else{
                                Toast.makeText(IdealHistoryActivity.this,"暂无更多数据",Toast.LENGTH_SHORT).show();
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                HTTPS.diddialog();
                // A failed page is asked for again by the next load-more.
                if(isMore)
                    page--;
                if(isMore)
                    nearshop_xlv.onLoadMoreComplete();
                else
                    nearshop_xlv.onRefreshComplete();
                Toast.makeText(IdealHistoryActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initdata() {
        // Created before any request can finish, since onSuccess adds to this list and the first
        // request starts only in onResume.
        beans = new ArrayList<IdealBean>();
        adapter = new IdealHistoryAdapter(this, beans);
        nearshop_xlv.setAdapter(adapter);
        // Pulling down restarts from page 1; reaching the end of the list asks for the next page.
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
        rl_back.setVisibility(View.VISIBLE);
        title_tv.setText("投诉记录");
        left_title_tv.setText("");
    }

    private void setlistener() {
        rl_back.setOnClickListener(this);
    }


    private void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        left_title_tv = (TextView) findViewById(R.id.left_title_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        nearshop_xlv = (AutoReFreshListView) findViewById(R.id.nearshop_xlv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }
}
