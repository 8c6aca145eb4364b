/*
 * Runs the first registration step: the user picks a city and a district, enters a phone number,
 * requests a verification code and accepts the license before going on to RegisterTwoActivity.
 * City and district choices live in static ConstantValues fields, which this screen reads on every
 * resume and resets when the user backs out. Requesting a code posts the number; the reply is
 * passed through handle_two, which stores the returned info in yanma_phone. The next button later
 * compares the typed number with that value. isRegier and getAddress form a longer chain: a
 * registration check, then a property lookup, then addData.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.bean.IsRegisterResultBean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.ConstantValues;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.TimeButton;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also finishes itself when a Loging_Event with widget value 1 arrives on the EventBus.
 */
public class RegisterOneActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_back, rl_city_select, rl_village_select;
    private TextView left_title_tv, tv_soft;
    private Button bt_next;
    private CheckBox userxiyi_shouhou;
    /**
     * Mirrors the agreement checkbox. It starts false, so the next button refuses to proceed until
     * the box has been ticked at least once.
     */
    private Boolean Checked = false;
    private TextView chose_city, chose_qu;
    private EditText zhuce_phone, zhuce_yanma;
    private TimeButton huoqu_yanma;
    /**
     * Holds the info string from the last successful code request. It is null before any request
     * and cleared after moving to step two, and the next button reads both states as an expired
     * code.
     */
    private String yanma_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registration pairs with the unregister in onDestroy, so finish events reach only a live
        // instance.
        EventBus.getDefault().register(this);
        init();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the phone number that the text watcher copies into the shared static, so a later
        // screen does not see this one's input.
        ConstantValues.Phone = "";
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for Loging_Event posts. Only widget value 1 closes
     * this screen, and any other value is ignored.
     */
    public void onEventMainThread(Loging_Event event) {
        if (event.getMwidget() == 1) {
            finish();
        }
    }

    private void initData() {
        rl_back.setVisibility(View.VISIBLE);
        left_title_tv.setText("注册");
        tv_soft.setText("<<软件许可及服务协议>>");
    }

    private void init() {
        // Publishes this activity through the shared static ConstantValues.Context.
        ConstantValues.Context = this;
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        left_title_tv = (TextView) findViewById(R.id.left_title_tv);
        tv_soft = (TextView) findViewById(R.id.tv_soft);
        rl_city_select = (RelativeLayout) findViewById(R.id.rl_city_select);
        rl_village_select = (RelativeLayout) findViewById(R.id.rl_village_select);
        bt_next = (Button) findViewById(R.id.bt_next);
        userxiyi_shouhou = (CheckBox) findViewById(R.id.checkbox_ruanjia_xieyi);
        chose_city = (TextView) findViewById(R.id.chose_suozai_city);
        chose_qu = (TextView) findViewById(R.id.chose_suozai_xiaoqu);
        zhuce_phone = (EditText) findViewById(R.id.editText_zhuce_phone);
        zhuce_yanma = (EditText) findViewById(R.id.huoqu_yanma);
        huoqu_yanma = (TimeButton) findViewById(R.id.textView_yanzhenma_huoqu);
        // The label strings frame the countdown on the code button, and 30 * 1000 = 30000 is
        // passed as its length.
        huoqu_yanma.setTextAfter("秒后重新获取").setTextBefore("获取手机验证码").setLenght(30 * 1000);
        zhuce_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so ConstantValues.Phone always holds the field's current
                // text, including an empty string once the field is cleared.
                String pho = zhuce_phone.getText().toString();
                ConstantValues.Phone = pho;
            }
        });
        userxiyi_shouhou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the box's new state directly, so unticking sets Checked back to false.
                if (isChecked) {
                    Checked = true;
                } else {
                    Checked = false;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Reread on every resume, so a city or district stored in ConstantValues while this screen
        // was in the background shows as soon as it returns.
        chose_city.setText(ConstantValues.chose_city);
        chose_qu.setText(ConstantValues.chose_shop);

        super.onResume();
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        rl_city_select.setOnClickListener(this);
        rl_village_select.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        huoqu_yanma.setOnClickListener(this);
        tv_soft.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.rl_back:
                // Restores the placeholder texts before leaving. onClick treats exactly these
                // strings as meaning nothing was chosen, so they must match the comparisons below
                // character for character.
                ConstantValues.chose_city = "请选择所在城市";
                ConstantValues.chose_shop = "请选择所在小区";
                onBackPressed();
                break;
            case R.id.rl_city_select:
                // 选择城市
                Intent intent = new Intent(RegisterOneActivity.this, SelectCityActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_village_select:
                // 选择小区
                if (ConstantValues.chose_city.equals("请选择所在城市")) {
                    Toast.makeText(getApplicationContext(), "请先选择所在的城市", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent1 = new Intent(RegisterOneActivity.this, SelectVillageActivity.class);
                    startActivity(intent1);
                }

                break;
            case R.id.textView_yanzhenma_huoqu:
                // 获取手机验证码
                if (zhuce_phone.getText().toString().length() == 11) {
                    addData();
                }
                break;
            case R.id.tv_soft:
                Intent intent2 = new Intent(RegisterOneActivity.this, WebviewActivity.class);
                intent2.putExtra("webpd", "2");//进入声明页面
                startActivity(intent2);
                break;
            case R.id.bt_next:
                // The checks run in order and stop at the first failure, which gets its own toast:
                // city, district, empty phone, short phone, empty code, number match, then
                // agreement.
                if (ConstantValues.chose_city.equals("请选择所在城市")) {
                    Toast.makeText(getApplicationContext(), "请先选择所在的城市", Toast.LENGTH_LONG).show();
                } else if (ConstantValues.chose_shop.equals("请选择所在小区")) {
                    Toast.makeText(getApplicationContext(), "请选择所在小区", Toast.LENGTH_LONG).show();
                } else if (zhuce_phone.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入您的手机号", Toast.LENGTH_LONG).show();
                } else if (zhuce_phone.getText().toString().length() < 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (zhuce_yanma.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入您收到的验证码", Toast.LENGTH_LONG).show();
                } else if (zhuce_phone.getText().toString().equals(yanma_phone)) {// 验证码由服务器在注册时核对；这里只核对验证码发往的就是这个号码
                    if (Checked) {
                        System.out.println("选择城市ID==" + ConstantValues.chose_city_id + "选择小区ID===" + ConstantValues.chose_shop_id + "预留手机号==" + zhuce_phone.getText().toString());
                        // Saves the phone number and the chosen city and district IDs through Util
                        // for the next registration step, before RegisterTwoActivity starts.
                        Util.saveStrmessage(Const.phone, zhuce_phone.getText().toString(), getApplicationContext());
                        Util.saveStrmessage(Const.cityid, ConstantValues.chose_city_id, getApplicationContext());
                        Util.saveStrmessage(Const.xiaoquid, ConstantValues.chose_shop_id, getApplicationContext());

                        Intent intent5 = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
                        startActivity(intent5);
                        // Clearing it means that coming back from step two needs a fresh code
                        // request; otherwise the next press shows the expired-code toast.
                        yanma_phone = "";
                    } else {
                        Toast.makeText(getApplicationContext(), "请勾选软件协议", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // No stored value, either before any request or after a completed step, is
                    // reported as an expired code. Any other difference is reported as a mismatch.
                    if (yanma_phone == null || yanma_phone.equals("")) {
                        Toast.makeText(getApplicationContext(), "你的验证码已过期，请从新获取", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "输入的验证码与收到的验证码不一致", Toast.LENGTH_LONG).show();
                    }

                }
                break;

        }
    }

    /**
     * Asks the server whether the phone number is already registered, under its own dialog
     * (showdialog and diddialog). Only an unregistered number, with isRegister "0", goes on to
     * getAddress.
     */
    private void isRegier(final String phone) {
        HTTP.showdialog(RegisterOneActivity.this, "正在加载中");
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        Log.i("mobile", phone);
        // The dialog is dismissed first in onSuccess, so a parse failure below is only printed and
        // leaves no dialog on screen.
        HTTP.post(Const.is_register, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    HTTP.diddialog();
                    String content = new String(arg2, "UTF-8");
                    try {
                        Log.i("content2", content);
                        if (content != null) {
                            IsRegisterResultBean bean = GsonUtils.json2Bean(content,
                                    IsRegisterResultBean.class);
                            if ("success".equals(bean.result)) {
                                // Any isRegister value other than "0", including null, is treated
                                // as already registered.
                                if ("0".equals(bean.info.isRegister)) {//0 表示没有注册
                                    getAddress(phone);
                                } else {
                                    Toast.makeText(RegisterOneActivity.this, "对不起，您当前手机已被注册！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(RegisterOneActivity.this, bean.message,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(RegisterOneActivity.this, "服务器异常",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HTTP.diddialog();
                Toast.makeText(RegisterOneActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up property records for the number in the chosen city and district, under the other
     * dialog pair (showloadlog and didloadlog). A non-empty result goes on to send the code; an
     * empty list stops with a toast.
     */
    protected void getAddress(final String phone) {
        HTTP.showloadlog(this, "正在获取房产信息...");
        RequestParams params = new RequestParams();
        params.put("cityId", ConstantValues.chose_city_id);
        params.put("districtId", ConstantValues.chose_shop_id);
        params.put("phoneNum", phone);
        // Each branch ends by dismissing the loading dialog, except the one that hands off to
        // addData, where handle_two dismisses it later.
        HTTP.post(Const.select_room_detial, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String resultstr;
                try {
                    resultstr = new String(arg2, "UTF-8");
                    Log.i("result", resultstr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultstr);
                        if (jsonObject.getString("result").equals("success")) {
                            HTTP.didloadlog();
                            // info is read as text and parsed again as an array. If it is missing
                            // or not an array, the JSON exception is caught below and the dialog
                            // is closed.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
                            if (jsonArray != null) {
                                if (jsonArray.length() != 0) {
                                    // Shows a new loading dialog before addData. addData ignores
                                    // the phone argument and sends the EditText's current text.
                                    HTTP.showloadlog(RegisterOneActivity.this, "正在发送验证码...");
                                    addData();
                                } else {
                                    Toast.makeText(RegisterOneActivity.this, "此号码没有注册！", Toast.LENGTH_SHORT).show();
                                    HTTP.didloadlog();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                HTTP.didloadlog();
                            }
                        } else {
                            HTTP.didloadlog();
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        HTTP.didloadlog();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HTTP.didloadlog();
            }
        });
    }

    //获取验证码
    private void addData() {
        // Posts the number that is in the field when this is called, not a copy taken earlier.
        RequestParams params = new RequestParams();
        params.put("mobile", zhuce_phone.getText().toString());
        HTTP.post(Const.huoqu_yanma, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String resultstr;
                try {
                    resultstr = new String(arg2, "UTF-8");
                    Log.e("result", resultstr);
                    // what = 1 is the only case handle_two handles. The decoded body travels as
                    // msg.obj and is parsed on the handler's thread.
                    Message msg = new Message();
                    msg.obj = resultstr;
                    msg.what = 1;
                    handle_two.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HTTP.didloadlog();
            }
        });
    }


    /**
     * Created when the activity is constructed, so it is bound to the main looper, and its toasts
     * and field writes run on the UI thread.
     */
    Handler handle_two = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result_two;
            switch (msg.what) {
                case 1:
                    result_two = msg.obj.toString();
                    if (result_two != null) {
                        System.out.println("打印======>>>>>>>>>" + result_two);
                        try {
                            JSONObject jsonObject = new JSONObject(result_two);
                            // Both outcomes dismiss the loading dialog. A reply missing result or
                            // message lands in the JSONException catch, which dismisses it as
                            // well.
                            if (jsonObject.getString("result").equals("success")) {
                                Toast.makeText(RegisterOneActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                HTTP.didloadlog();
                                // Stores info as the value the next button compares with the typed
                                // phone number, so an info value that is not that exact number
                                // fails the match.
                                yanma_phone = jsonObject.getString("info");
                            } else {
                                HTTP.didloadlog();
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HTTP.didloadlog();
                        }
                    }
                    break;

            }
        }


    };

}
