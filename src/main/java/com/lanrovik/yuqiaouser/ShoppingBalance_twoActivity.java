/*
 * Checkout screen: it lists the cart's shops and goods, shows the buyer's delivery address and the
 * total, and submits the order. onCreate binds the views and reads the total from the intent. It
 * then parses the "shopdata" extra into per-shop beans for the nested list adapter and requests
 * the default address over HTTP; handler applies that reply on the main thread, setting addressId
 * and the address fields. The address can be replaced by the picker's result or reset to the
 * placeholder by a deletion event, and the submit button refuses while the placeholder shows.
 * getOrder flattens the shared lists in Const into comma-separated parameters, adds each shop's
 * note and the address id, and opens WodedingdanActivity on success.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.Shop_caresel_Adapter;
import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.Dizhi_Bean;
import com.lanrovik.yuqiaouser.bean.wode_gouwu_bean;
import com.lanrovik.yuqiaouser.exception.Addressdelete_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollListview;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** 购物车结算信息页面  二维数组形式  lisview 嵌套 listview*/
public class ShoppingBalance_twoActivity extends Activity {
    /**
     * addressId is the id of the address now shown, set by the default-address reply or the picker
     * result and sent with the order; totalmoney is the "totalmoney" intent extra, displayed
     * exactly as received.
     */
    private String addressId, totalmoney;
    /**
     * Addresses parsed from the latest default-address reply; only the first entry is ever
     * displayed.
     */
    private List<Dizhi_Bean> beans2;
    private Shop_caresel_Adapter madapter;
    /**
     * One bean per cart entry whose shop id is in Const.shop_ID; this list backs madapter.
     */
    private List<wode_gouwu_bean> beans_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init binds the views and reads totalmoney before initData uses them, and
        // huoqushop needs shopcare_listview bound before it sets the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_balance_two);
        EventBus.getDefault().register(this);
        init();
        initData();
        huoqushop(this.getIntent().getStringExtra("shopdata"));
        adress_huoqu();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate so the bus stops delivering events to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Resets the address only for widget code 1234 and only when the deleted id matches the one
     * shown, so deleting some other address changes nothing. The placeholder is the exact text the
     * submit button checks, so this blocks ordering until a new address is picked.
     */
    public void onEventMainThread(Addressdelete_Event event) {
        if (event.getMwidget() == 1234 && addressId != null && addressId.equals(event.getAddressid())) {
            tv_shop_balance_adress.setText("请设置收货地址");
            tv_shop_balance_tel.setText("");
            tv_shop_balance_name.setText("收货人: ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        rl_back.setVisibility(View.VISIBLE);
        left_title_tv.setText("结算信息");
        rl_back.setOnClickListener(back);
        rl_select_address_rl.setOnClickListener(adress);
        tv_all_prices_tv_two.setText(totalmoney);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only result code 100 is handled; any other result, including a cancel, leaves the shown
        // address untouched.
        switch (resultCode) {
            case 100:// 返回收货地址
                Bundle bundle = data.getExtras();
                String detailaddress = bundle.getString("detailaddress");
                String phone = bundle.getString("phone");
                String city = bundle.getString("city");
                String province = bundle.getString("province");
                String name = bundle.getString("name");
                addressId = bundle.getString("id");
                // Province, city and detail are joined with no separator, and the label prefix
                // keeps the text from matching the placeholder, so submitting is allowed again.
                tv_shop_balance_adress.setText("收货地址: " + province + city + detailaddress);
                tv_shop_balance_tel.setText(phone);
                tv_shop_balance_name.setText("收货人: " + name);
                break;
        }
    }

    private TextView tv_shop_balance_adress;
    private TextView tv_shop_balance_tel;
    private TextView tv_shop_balance_name;
    private RelativeLayout rl_back;
    private RelativeLayout rl_select_address_rl;
    private NoScrollListview shopcare_listview;
    private TextView left_title_tv;
    private Button bt_exchange_bt_two;
    private TextView tv_all_prices_tv_two;

    private void init() {
        // Read here rather than in initData because initData runs second and only displays the
        // value.
        totalmoney = this.getIntent().getStringExtra("totalmoney");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        left_title_tv = (TextView) findViewById(R.id.left_title_tv);
        tv_shop_balance_tel = (TextView) findViewById(R.id.shoping_care_phone);
        tv_shop_balance_name = (TextView) findViewById(R.id.shoping_care_shouhuo_shopname);
        tv_shop_balance_adress = (TextView) findViewById(R.id.shoping_care_shouhuo_adress);
        rl_select_address_rl = (RelativeLayout) findViewById(R.id.rl_select_address_rl);
        shopcare_listview = (NoScrollListview) findViewById(R.id.listView_shopsel_care);
        bt_exchange_bt_two = (Button) findViewById(R.id.bt_exchange_bt_two);
        tv_all_prices_tv_two = (TextView) findViewById(R.id.tv_all_prices_tv_two);
        bt_exchange_bt_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("tv_shop_balance_adress", tv_shop_balance_adress.getText().toString());
                // Only the exact placeholder, after trimming, blocks the order; any other text,
                // even an empty one, lets getOrder run.
                if ("请设置收货地址".equals(tv_shop_balance_adress.getText().toString().trim())) {
                    Toast.makeText(ShoppingBalance_twoActivity.this, "请设置收货地址", Toast.LENGTH_SHORT).show();
                } else {
                    getOrder();
                }
            }
        });
    }

    /**
     * Requests the user's default address (isDefault = 1) for the stored user id. The loading
     * dialog shown here is closed by onFailure or by handler once the reply is parsed.
     */
    private void adress_huoqu() {
        HTTP.showloadlog(ShoppingBalance_twoActivity.this, "获取地址信息中....");
        RequestParams params = new RequestParams();
        params.put("userId", Util.getStrmessage(Const.USER_ID, getApplicationContext()));
        params.put("isDefault", "1");
        HTTP.post(Const.huoqu_adress, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HTTP.didloadlog();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    // The body is decoded as UTF-8 and passed to handler with what = 2, the only
                    // case handleMessage acts on.
                    String resultstr = new String(arg2, "UTF-8");
                    Log.e("result", resultstr);
                    Message msg = new Message();
                    msg.obj = resultstr;
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Keeps an entry only when its "shopId" equals one of the order-preserving distinct ids in
     * Const.shop_ID, so each entry is added at most once. For example, shop_ID [7, 7, 9] becomes
     * [7, 9], and entries with shopId 9 and 5 yield just the 9 entry. Any parse error or
     * non-success result returns before madapter is assigned; on a first load it stays null, which
     * getOrder treats as nothing to order.
     */
    private void huoqushop(String resultstr) {  //获取到商品信息
        try {
            System.out.println("======>>>>>>>" + resultstr);
            beans_two = new ArrayList<wode_gouwu_bean>();
            JSONObject jsonObject = new JSONObject(resultstr);
            if (jsonObject.getString("result").equals("success")) {
                HTTP.didloadlog();
                JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject newsInfoLeftObject_one = jsonArray.getJSONObject(j);
                        wode_gouwu_bean newsInfo_one = new wode_gouwu_bean();
                        // The dedup is rebuilt for every entry; the result is the same each time
                        // because Const.shop_ID is only read here.
                        LinkedHashSet set = new LinkedHashSet(Const.shop_ID);
                        ArrayList listWithoutDuplicateElements = new ArrayList(set);
                        System.out.println("打印删除重复后=======>>>>>>>" + listWithoutDuplicateElements);
                        for (int i = 0; i < listWithoutDuplicateElements.size(); i++) {
                            System.out.println("打印===>>>>>" + listWithoutDuplicateElements.get(i));
                            if (newsInfoLeftObject_one.getString("shopId").equals(listWithoutDuplicateElements.get(i))) {
                                // A null JSON value becomes "", but a missing "shopId" key already
                                // throws in the comparison above, which abandons the whole parse
                                // into the catch.
                                newsInfo_one.setShopId(newsInfoLeftObject_one.isNull("shopId") ? "" : newsInfoLeftObject_one.getString("shopId"));
                                newsInfo_one.setGoods(newsInfoLeftObject_one.isNull("goods") ? "" :
                                        newsInfoLeftObject_one.getString("goods"));
                                newsInfo_one.setShopName(newsInfoLeftObject_one.isNull("shopName") ? "" :
                                        newsInfoLeftObject_one.getString("shopName"));
                                beans_two.add(newsInfo_one);
                            }
                        }
                    }
                    // Built only after every entry is read; getOrder later reads the per-shop
                    // notes from this adapter's lists.
                    madapter = new Shop_caresel_Adapter(ShoppingBalance_twoActivity.this, beans_two);
                    shopcare_listview.setAdapter(madapter); // 把他们放在listview的容器里显示出来
                }
            } else {
                HTTP.didloadlog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            HTTP.didloadlog();
        }

    }


    public View.OnClickListener back = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Goes through onBackPressed below, which finishes the activity.
            onBackPressed();
        }
    };
    public View.OnClickListener adress = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(ShoppingBalance_twoActivity.this, AdressSelectActivity.class);
            // The reply comes back through onActivityResult, which matches on the result code, not
            // this request code.
            startActivityForResult(intent, 100);
        }
    };


    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may update the views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    // Each reply starts a fresh list, so stale addresses from an earlier reply
                    // never remain.
                    beans2 = new ArrayList<Dizhi_Bean>();
                    String resultstr = msg.obj.toString();
                    System.out.println("======执行======" + resultstr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultstr);
                        if (jsonObject.getString("result").equals("success")) {
                            HTTP.didloadlog();
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject newsInfoLeftObject = jsonArray.getJSONObject(j);
                                    Dizhi_Bean newsInfo1 = new Dizhi_Bean();

                                    newsInfo1.setId(newsInfoLeftObject.isNull("id") ? "" : newsInfoLeftObject.getString("id"));
                                    newsInfo1.setName(newsInfoLeftObject.isNull("name") ? "" : newsInfoLeftObject.getString("name"));
                                    newsInfo1.setPhone(newsInfoLeftObject.isNull("phone") ? "" : newsInfoLeftObject.getString("phone"));
                                    newsInfo1.setCity(newsInfoLeftObject.isNull("city") ? "" : newsInfoLeftObject.getString("city"));
                                    newsInfo1.setProvince(newsInfoLeftObject.isNull("province") ? "" :
                                            newsInfoLeftObject.getString("province"));
                                    newsInfo1.setDetailAddress(newsInfoLeftObject.isNull("detailAddress") ? "" :
                                            newsInfoLeftObject.getString("detailAddress"));
                                    newsInfo1.setShipType(newsInfoLeftObject.isNull("shipType") ? "" :
                                            newsInfoLeftObject.getString("shipType"));
                                    newsInfo1.setZipCode(newsInfoLeftObject.isNull("zipCode") ? "" :
                                            newsInfoLeftObject.getString("zipCode"));
                                    newsInfo1.setIsDefault(newsInfoLeftObject.isNull("isDefault") ? "" :
                                            newsInfoLeftObject.getString("isDefault"));

                                    beans2.add(newsInfo1);
                                }
                                // Only the first entry is shown, since the request asked for the
                                // default address. An empty list shows the placeholder, which
                                // blocks submitting, and leaves the name and phone fields as they
                                // were.
                                if (beans2.size() != 0) {
                                    addressId = beans2.get(0).getId();
                                    tv_shop_balance_adress.setText("收货地址: " + beans2.get(0).getProvince() + beans2.get(0).getCity() +
                                            beans2.get(0).getDetailAddress());
                                    tv_shop_balance_tel.setText(beans2.get(0).getPhone());
                                    tv_shop_balance_name.setText("收货人: " + beans2.get(0).getName());
                                } else {
                                    tv_shop_balance_adress.setText("请设置收货地址");
                                }
                            }
                        } else {
                            HTTP.didloadlog();
                            // Shows the server's "message"; if that key is missing, getString
                            // throws and the catch closes the dialog instead.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HTTP.didloadlog();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void getOrder() {
        // The shops (and their notes) come from the cart reply; a reply huoqushop could not read
        // leaves nothing to order.
        if (madapter == null) {
            Toast.makeText(ShoppingBalance_twoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // This dialog is closed by diddialog in both the failure and success callbacks.
        HTTP.showdialog(this, "正在加载中");
        RequestParams params = new RequestParams();
        LinkedHashSet set = new LinkedHashSet(Const.shop_ID);
        // Each list is serialised with its toString, cut between the brackets, then stripped of
        // spaces. For example, shop_ID [7, 7, 9] is deduplicated to "[7, 9]" and sent as "7,9",
        // and an empty list "[]" is sent as "". Only the shop ids are deduplicated; the goods,
        // counts, sku ids, cart ids and prices go as stored, so their positions must stay aligned
        // with each other. Spaces inside any value are removed as well.
        params.put("shopIds", org.apache.commons.lang3.StringUtils.substringBetween(new ArrayList(set).toString(), "[", "]").trim().replace(" ", ""));
        params.put("goodsIds", org.apache.commons.lang3.StringUtils.substringBetween(Const.goods_ID.toString(), "[", "]").trim().replace(" ", ""));
        params.put("goodsCount", org.apache.commons.lang3.StringUtils.substringBetween(Const.goods_num.toString(), "[", "]").trim().replace(" ", ""));
        params.put("skuid", org.apache.commons.lang3.StringUtils.substringBetween(Const.goods_skuid.toString(), "[", "]").trim().replace(" ", ""));
        params.put("shopCarId", org.apache.commons.lang3.StringUtils.substringBetween(Const.shop_CarId.toString(), "[", "]").trim().replace(" ", ""));
        params.put("totalPrice", org.apache.commons.lang3.StringUtils.substringBetween(Const.shop_money.toString(), "[", "]").trim().replace(" ", ""));
        params.put("addressId", addressId);
        // With several shops, each note is followed by a comma and spaces are removed, so notes "a
        // b" and "" become "ab,,". The substring keeps the whole string, trailing comma included.
        // With no shops the message is "".
        if (madapter.lists.size() != 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < madapter.lists.size(); i++) {
                sb.append(madapter.lists.get(i).getGoodsmsage() + ",");
            }
            String content = sb.toString();
            params.put("message", content.substring(0, content.length()).replace(" ", ""));
        } else {
            // A single shop with an empty note sends "," rather than an empty value; a non-empty
            // single note keeps its spaces.
            if ("".equals(madapter.lists.get(0).getGoodsmsage())) {
                params.put("message", ",");
            } else {
                params.put("message", madapter.lists.get(0).getGoodsmsage());
            }
        }
        // Uses the same stored user id as the address request.
        params.put("userId", Util.getStrmessage(Const.USER_ID, this));
        HTTP.post(Const.create_order, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HTTP.diddialog();
                Toast.makeText(ShoppingBalance_twoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    // The dialog is closed before decoding, so a parse failure below leaves the
                    // screen usable even though only the stack trace records it.
                    HTTP.diddialog();
                    String content = new String(arg2, "UTF-8");
                    try {
                        Log.i("content2", content);
                        if (content != null) {
                            // The reply is mapped with Gson to a bean carrying result and message;
                            // only "success" closes this screen and opens WodedingdanActivity, and
                            // any other result just shows the server's message.
                            AddShopCarResultBean bean = GsonUtils.json2Bean(content, AddShopCarResultBean.class);
                            if ("success".equals(bean.result)) {
                                Toast.makeText(ShoppingBalance_twoActivity.this, bean.message, Toast.LENGTH_SHORT).show();
                                // finish only marks this activity to close, so the startActivity
                                // call below still launches from it.
                                finish();
                                Intent intent = new Intent(ShoppingBalance_twoActivity.this, WodedingdanActivity.class);
                                startActivity(intent);
                            } else {
                                // 返回码错误
                                Toast.makeText(ShoppingBalance_twoActivity.this, bean.message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // content == null
                            Toast.makeText(ShoppingBalance_twoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }
}
