/*
 * Lets the user file either a complaint or a suggestion and posts it to the server. The first
 * radio group picks the mode in `to`. It also refills the shared `beans` option list and clears
 * `type`. The second radio group, shown only in suggestion mode, sets the grade in `select`.
 * Tapping `tv_type` opens a popup built over `beans`, and picking an entry stores its id in
 * `type`. Submitting checks `type` and the text, then sends `complain()` or `ideal()`. A "success"
 * reply finishes the activity.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.SelectRoleAdapter;
import com.lanrovik.yuqiaouser.bean.AddressBean;
import com.lanrovik.yuqiaouser.bean.HomeResultBean;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.DensityUtil;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.lanrovik.yuqiaouser.view.FlowRadioGroup;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 投诉和意见
 * 
 * 
 */
public class IdealActivity extends Activity implements android.view.View.OnClickListener {
	private RelativeLayout rl_back;
	private TextView left_title_tv;
	private FlowRadioGroup rg_pay_rg1,rg_pay_rg2;
	private TextView tv_names;
	/**
	 * Mode flag: "1" is complaint, "2" is suggestion. It picks the validation message on submit
	 * and which request is sent.
	 */
	private String to="1";
	private EditText et_ideal_content;
	private Button bt_summit;
	/**
	 * `select` is the grade sent as proposeGrade. It starts at "1" and only the second radio group
	 * changes it.
	 */
	private String content,select="1";
	/**
	 * Id of the entry picked from `beans`. Empty means nothing is picked yet, which blocks
	 * submission.
	 */
	private String type="";
	private TextView tv_count;
	private TextView right_tv,tv_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ideal);
		// `init` must run first because `initData` and `setListener` use the views it looks up.
		init();
		initData();
		setListener();

	}
	private void initData() {
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("投诉与建议");
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("投诉记录");
		rg_pay_rg1.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
				// The switch reads the group's checked id. Any id other than the two mode buttons
				// leaves the state unchanged.
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {
				case R.id.rb_pay_rb1:
					to="1";
					rg_pay_rg2.setVisibility(View.GONE);
					tv_names.setText("投诉对象:");
					tv_type.setText("请选择");
					// `type` is reset because ids mean different things per mode. For example, id
					// "2" is the property company in complaint mode but praise in suggestion mode.
					type="";
					// The list is refilled in place. The popup builds a new adapter over `beans`
					// each time it opens, so it shows this mode's choices.
					beans.clear();
					beans.add(new AddressBean("1", "维修员"));
					beans.add(new AddressBean("2", "物业公司"));
					beans.add(new AddressBean("3", "其他"));
					break;
				case R.id.rb_pay_rb2:
					to="2";
					tv_type.setText("请选择");
					type="";
					// The grade group is shown only in suggestion mode, but `select` keeps its
					// last value across mode switches.
					rg_pay_rg2.setVisibility(View.VISIBLE);
					tv_names.setText("意见建议:");
					beans.clear();
					beans.add(new AddressBean("1", "意见和建议"));
					beans.add(new AddressBean("2", "表扬物业"));
					break;
				}
				
			}
		});
		rg_pay_rg2.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {
				case R.id.rb_pay_rb3:
					select="1";
					break;
				case R.id.rb_pay_rb4:
					select="2";
					break;
				case R.id.rb_pay_rb5:
					select="3";
					break;
				}
				
			}
		});
	}
	private View view;
	private PopupWindow pop1; 
	private SelectRoleAdapter adapter;
	/**
	 * Option list shared by the mode listener and the popup. It holds ids "1" to "3" in complaint
	 * mode and "1" to "2" in suggestion mode.
	 */
	private List<AddressBean> beans;
	private LinearLayout ll_shopping_detail_history_ll;
	private ListView lv_shopping_detail_history_lv;
 
	private void init() {
		// Starts with the complaint options to match the initial mode `to` = "1".
		beans=new ArrayList<AddressBean>();
		beans.add(new AddressBean("1", "维修员"));
		beans.add(new AddressBean("2", "物业公司"));
		beans.add(new AddressBean("3", "其他"));
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		tv_type =(TextView) findViewById(R.id.tv_type);
		rg_pay_rg1 = (FlowRadioGroup) findViewById(R.id.rg_pay_rg1);
		rg_pay_rg2 = (FlowRadioGroup) findViewById(R.id.rg_pay_rg2);
		tv_names = (TextView) findViewById(R.id.tv_names);
		et_ideal_content = (EditText) findViewById(R.id.et_ideal_content);
		bt_summit = (Button) findViewById(R.id.bt_summit);
		tv_count =(TextView) findViewById(R.id.tv_count);
		right_tv =(TextView) findViewById(R.id.right_tv);
	}
	private void setListener() {
		right_tv.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		bt_summit.setOnClickListener(this);
		et_ideal_content.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current text length against 200. For example, 12 typed characters show
				// "12/200". Nothing here limits the length.
				tv_count.setText(s.toString().length()+"/200");
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type:
			initPopupWindow();
			break;
		case R.id.bt_summit:
			// The type is checked before the content, so a missing type is reported first.
			if("".equals(type)) {
				if("1".equals(to)) {
				Toast.makeText(IdealActivity.this, "请选择投诉对象类型", Toast.LENGTH_SHORT).show();
				return;
				}else if("2".equals(to)) {
					Toast.makeText(IdealActivity.this, "请选择意见建议类型", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The emptiness test uses the raw text, while the trimmed copy is what gets sent.
			if("".equals(et_ideal_content.getText().toString())) {
				Toast.makeText(IdealActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			content =et_ideal_content.getText().toString().trim();
			// The mode decides which endpoint and which parameter names are used.
			if("1".equals(to)) {
				complain();
			}else if("2".equals(to)){
				ideal();
			}
			break;
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.right_tv:
			Intent intent =new Intent(IdealActivity.this,IdealHistoryActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Sends the suggestion with the stored user id. A loading dialog is shown here and closed in
	 * both callbacks. On "success" the server message is shown and the screen closes; otherwise
	 * the message is shown and the user can edit and retry.
	 */
	private void ideal() {
		HTTPS.showdialog(this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("proposeContent", content);
		params.put("proposeType", type);
		params.put("proposeGrade", select);
		params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, IdealActivity.this));
		HTTPS.post(Const.ideal, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					HTTPS.diddialog();
					// The body is decoded as UTF-8. Any decode or parse exception is printed and
					// swallowed, leaving the user on the screen.
					String result = new String(responseBody, "UTF-8");
					HomeResultBean bean;
					try {
						Log.i("bean.info", result);
						if (result != null) {
							bean = GsonUtils.json2Bean(result, HomeResultBean.class);
							if ("success".equals(bean.result)) {
								Toast.makeText(IdealActivity.this, bean.message, Toast.LENGTH_SHORT).show();
								IdealActivity.this.finish();
							} else {
								Toast.makeText(IdealActivity.this, bean.message, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTPS.diddialog();
				Toast.makeText(IdealActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Same flow as `ideal()`, but sends the content and object under complaint parameter names and
	 * sends no grade.
	 */
	private void complain() {
		HTTPS.showdialog(this, "正在加载中");
		RequestParams params = new RequestParams();
		params.put("complainContent",content );
		params.put("complainObject", type);
		params.put("userId", com.lanrovik.yuqiaouser.uitls.Util.getStrmessage(Const.USER_ID, IdealActivity.this));
		HTTPS.post(Const.complain, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					HTTPS.diddialog();
					String result = new String(responseBody, "UTF-8");
					HomeResultBean bean;
					try {
						Log.i("bean.info", result);
						if (result != null) {
							bean = GsonUtils.json2Bean(result, HomeResultBean.class);
							if ("success".equals(bean.result)) {
								Toast.makeText(IdealActivity.this, bean.message, Toast.LENGTH_SHORT).show();
								IdealActivity.this.finish();
							} else {
								Toast.makeText(IdealActivity.this, bean.message, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HTTPS.diddialog();
				Toast.makeText(IdealActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void initPopupWindow() {
		// The popup and its views are rebuilt on every tap of `tv_type`.
		view = getLayoutInflater().inflate(R.layout.select_role, null);
		// The width is 200dp converted to pixels for the current screen density.
		int width = DensityUtil.dip2px(IdealActivity.this, 200);
		pop1 = new PopupWindow(view,width, LayoutParams.WRAP_CONTENT);
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(false);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		view.startAnimation(AnimationUtils.loadAnimation(IdealActivity.this, R.anim.fade_ins));
		ll_shopping_detail_history_ll = (LinearLayout)view.findViewById(R.id.ll_shopping_detail_history_ll);
		lv_shopping_detail_history_lv =(ListView) view.findViewById(R.id.lv_shopping_detail_history_lv);	
		ll_shopping_detail_history_ll.startAnimation(AnimationUtils.loadAnimation(IdealActivity.this, R.anim.push_bottom_in_2));
		// Tapping the popup's outer container closes it without changing the selection.
		ll_shopping_detail_history_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop1.dismiss();
			}
		});
		adapter =new SelectRoleAdapter(IdealActivity.this, beans);
		lv_shopping_detail_history_lv.setAdapter(adapter);
		lv_shopping_detail_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// The label and id come from the same position, so the shown text always matches
				// the submitted `type`.
				tv_type.setText(beans.get(position).getAddress());
				type = beans.get(position).getId();
				pop1.dismiss();
				
			}
			
		});
		
		
		DensityUtil.px2dip(IdealActivity.this, 180);
		// Anchored directly below the type field.
		pop1.showAsDropDown(tv_type);
	}
	
}
