/*
 * Lists one shop's goods types from a JSON string passed in the starting Intent, and closes with a
 * slide-down animation on back or on a tap on rl_type. init reads the Intent extras and views and
 * then calls getdata. getdata parses the JSON with GsonUtils and, only when the result is success
 * and info is present, attaches a TypeSelectOneAdapter that receives the list together with the
 * Intent's other strings.
 */
package com.lanrovik.yuqiaouser;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanrovik.yuqiaouser.adapter.TypeSelectOneAdapter;
import com.lanrovik.yuqiaouser.bean.GoodsTypeBean;
import com.lanrovik.yuqiaouser.bean.ShopDetailBean;
import com.lanrovik.yuqiaouser.bean.ShopDetailResultBean;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectActivity extends Activity implements View.OnClickListener{
	private ListView lv;
	private List<GoodsTypeBean> beans;
	private TypeSelectOneAdapter adapter;
	private ShopDetailBean shopDetailBean;
	private LinearLayout ll_type;
	private RelativeLayout rl_type;
	private String from,shopId,goods,to;
	private String typename,typepic,sharecount,tel,date,address;
	private String content,result,searchStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_select);
		init();
		setListener();
	}

	private void setListener() {
		ll_type.setOnClickListener(this);
		rl_type.setOnClickListener(this);
	}

	private void init() {
		beans=new ArrayList<GoodsTypeBean>();
		from=getIntent().getStringExtra("from");
		shopId=getIntent().getStringExtra("shopId");
		typename=getIntent().getStringExtra("typename");
		typepic=getIntent().getStringExtra("typepic");
		sharecount=getIntent().getStringExtra("sharecount");
		tel=getIntent().getStringExtra("tel");
		goods=getIntent().getStringExtra("goods");
		date=getIntent().getStringExtra("date");
		address=getIntent().getStringExtra("address");
		content=getIntent().getStringExtra("content");
		result=getIntent().getStringExtra("result");
		to=getIntent().getStringExtra("to");
		lv=(ListView) findViewById(R.id.lv);
		rl_type=(RelativeLayout) findViewById(R.id.rl_type);
		ll_type=(LinearLayout) findViewById(R.id.ll_type);
		getdata();
	}
	

	private void getdata() {
		// With no result extra nothing is attached, and the list stays empty.
		if(result!=null){
			ShopDetailResultBean resultBean=GsonUtils.json2Bean(result, ShopDetailResultBean.class);
			if("success".equals(resultBean.result)&&resultBean.info!=null){
				shopDetailBean=resultBean.info;
				// The adapter gets the bean's own goodsType list; the ArrayList created in init is
				// discarded.
				beans=resultBean.info.goodsType;
				lv.setDivider(new ColorDrawable(Color.GRAY));
				lv.setDividerHeight(1);
				lv.setAdapter(new TypeSelectOneAdapter(TypeSelectActivity.this, beans,to,typename,typepic,sharecount,tel,goods,date,address,shopId,content,result));
			}
		}

	}

	/** 拦截返回键 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only the first key-down of a back press is handled here; repeats and the key-up go to
		// the default dispatch, so the activity finishes once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			// Called after finish() so it replaces the default exit transition.
			overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// ll_type is also registered in setListener, but its clicks reach the default branch and
		// do nothing; only rl_type closes the screen.
		switch (v.getId()) {
		case R.id.rl_type:
			finish();
			overridePendingTransition(R.anim.slide_up_ins, R.anim.slide_down_outs);
			break;

		default:
			break;
		}
		
	}

}
