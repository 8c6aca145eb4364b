/*
 * Shows a bill's fee breakdown. It reads totalMoney and paymentId from the launching intent, posts
 * paymentId to the payment-detail endpoint, and for each map in the response adds a row labelled
 * with its "key" entry and filled with its "value" entry, then shows the total with a yuan sign.
 * onCreate must run init first, because initData, setListener and getData use the views and extras
 * it loads. The activity listens on the event bus between onCreate and onDestroy and closes itself
 * on a Loging_Event with widget code 3000. Its buttons go back, open the phone dialer with the
 * service number, or open the payment screen with the same two values.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.FaredetailResultBean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * 账单详情
 */
public class OrderDetialOneActivity extends Activity implements View.OnClickListener {


    private RelativeLayout rl_back;
    private TextView left_title_tv;
    private LinearLayout ll_service;
    private LinearLayout ll_pay;
    private LinearLayout ll_fare_detail;
    private String totalMoney;
    private TextView tv_fare_allprice;
    private String paymentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detial_one);
        // Paired with unregister in onDestroy so the bus stops delivering events to a finished
        // activity.
        EventBus.getDefault().register(this);
        init();
        initData();
        setListener();
        getData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by the event bus for each Loging_Event; only widget code 3000 closes this screen, and
     * other codes are ignored.
     */
    public void onEventMainThread(Loging_Event event) {
        if (event.getMwidget() == 3000) {
            finish();
        }
    }

    private void getData() {
        // The progress dialog opened here is closed by diddialog in both the success and failure
        // callbacks.
        HTTPS.showdialog(this,
                "正在加载中");
        RequestParams params = new RequestParams();
        params.put("paymentId", paymentId);
        HTTPS.post(
                Const.payment_detail, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // Closing the dialog first means it goes away even when decoding or
                            // parsing the response throws.
                            HTTPS.diddialog();
                            String result = new String(responseBody, "UTF-8");
                            try {
                                Log.i("bean.info", result);
                                if (result != null) {
                                    FaredetailResultBean bean = GsonUtils.json2Bean(result, FaredetailResultBean.class);

                                    if ("success".equals(bean.result) && bean.info != null) {
                                        // Each element of info is a map turned into one row, e.g.
                                        // a map with "key" set to a fee name and "value" set to an
                                        // amount becomes a row reading "name:" next to the amount;
                                        // any other map keys are ignored.
                                        for (int i = 0; i < bean.info.size(); i++) {
                                            View view = View.inflate(OrderDetialOneActivity.this, R.layout.item_fare_detail, null);
                                            TextView tv_orderdatial_name = (TextView) view.findViewById(R.id.tv_orderdatial_name);
                                            TextView tv_orderdatial_content = (TextView) view.findViewById(R.id.tv_orderdatial_content);
                                            Iterator<Map.Entry<String, String>> iter = bean.info.get(i).entrySet().iterator();
                                            while (iter.hasNext()) {
                                                Map.Entry<String, String> entry = iter.next();
                                                Object key = entry.getKey();
                                                Object val = entry.getValue();
                                                if ("key".equals(key.toString())) {
                                                    tv_orderdatial_name.setText(val.toString() + ":");
                                                }
                                                if ("value".equals(key.toString())) {
                                                    tv_orderdatial_content.setText(val.toString());
                                                }

                                            }
                                            // Rows are appended, not replaced, which works because
                                            // getData runs only once, from onCreate.
                                            ll_fare_detail.addView(view);
                                        }
                                        // The total comes from the launching intent, not from the
                                        // response, and is shown only when the response succeeds.
                                        tv_fare_allprice.setText("¥" + totalMoney);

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
                        HTTPS.diddialog();
                        Toast.makeText(OrderDetialOneActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void initData() {
        rl_back.setVisibility(View.VISIBLE);
        left_title_tv.setText("账单详情");
    }

    private void init() {
        // paymentId selects the bill to fetch, and totalMoney is displayed here and passed on to
        // the payment screen.
        totalMoney = getIntent().getStringExtra("totalMoney");
        paymentId = getIntent().getStringExtra("paymentId");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        left_title_tv = (TextView) findViewById(R.id.left_title_tv);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        ll_fare_detail = (LinearLayout) findViewById(R.id.ll_fare_detail);
        tv_fare_allprice = (TextView) findViewById(R.id.tv_fare_allprice);
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.ll_service:
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Const.service_tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ll_pay:
                // Passes the same totalMoney and paymentId on, so the payment screen works on the
                // bill shown here.
                Intent intentPay = new Intent(this, PayOneActivity.class);
                intentPay.putExtra("totalMoney", totalMoney);
                intentPay.putExtra("paymentId", paymentId);
                startActivity(intentPay);
                break;
        }
    }
}
