/*
 * Shows the details of one order passed in through Intent extras and lets the user send an edit
 * for it. onCreate copies the extras into fields. selectview then fills the text views, parses the
 * shop JSON and the goods JSON, and builds a one-item grid. The button posts the order id with
 * editType "1" when Status is "1" and "2" otherwise, and the reply goes through a Handler on the
 * main thread. On a success reply it posts Loging_Event(64), which makes JifendaiquhuoActivity
 * reload its list, and then closes this screen.
 */
package com.lanrovik.yuqiaouser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.adapter.Shangping_duihuanjifen_Adapter;
import com.lanrovik.yuqiaouser.bean.duihuan_jifen_bean;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenxiangqingActivity extends Activity {

	private Button delect_xiangqing;
	private RelativeLayout rl_back;
	private TextView left_title_tv,title_tv;
	private TextView jifeng_name,jifeng_phone,jifeng_song,jifeng_shopname,jifeng_adress,jifeng_bianhao,jifeng_chuantime,jifeng_guotime,jifeng_qutime;
	private NoScrollGridView shoplistview;
	/**
	 * Read from the "goods_ID" extra and sent as the "id" parameter of the edit request.
	 */
	private  String good_ID;
	/**
	 * JSON object text for the single goods entry, parsed in selectview.
	 */
	private  String goods;
	/**
	 * JSON object text that should hold shopName, shopPhoneNum and shopAddress.
	 */
	private  String adress;
	/**
	 * Status decides both the button label and the editType sent; the extra must be present,
	 * because equals is called on it with no null check.
	 */
	private String OrderNum,CreateTime,EndTime,SendType,Status;
	private Shangping_duihuanjifen_Adapter shop_mAdapter;
	 private List<duihuan_jifen_bean> beans_shop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenxiangqing);
		good_ID=getIntent().getStringExtra("goods_ID");
		goods=getIntent().getStringExtra("goods");
		adress=getIntent().getStringExtra("adress");
	    OrderNum=getIntent().getStringExtra("OrderNum");
	    CreateTime=getIntent().getStringExtra("CreateTime");
	    EndTime=getIntent().getStringExtra("EndTime");
	    SendType=getIntent().getStringExtra("SendType");
	    Status=getIntent().getStringExtra("Status");
		// Extras are read before selectview because it uses Status, goods and adress right away.
		selectview();
	}

	private void selectview() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		left_title_tv = (TextView) findViewById(R.id.left_title_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		shoplistview=(NoScrollGridView) findViewById(R.id.listView_jifeng_shoplistview);
		jifeng_name=(TextView) findViewById(R.id.textView_jifeng_shop);
		jifeng_phone=(TextView) findViewById(R.id.textView_jifeng_phone);
		jifeng_adress=(TextView) findViewById(R.id.textView_jifeng_adress);
		jifeng_shopname=(TextView) findViewById(R.id.textView_jifeng_shopname);
		jifeng_song=(TextView) findViewById(R.id.textView_jifeng_quhuofangshi);
		jifeng_bianhao=(TextView) findViewById(R.id.textView_jifeng_dingdanbianhao);
		jifeng_chuantime=(TextView) findViewById(R.id.textView_jifeng_chuangjitime);
		jifeng_guotime=(TextView) findViewById(R.id.textView_jifeng_guoqitime);
		jifeng_qutime=(TextView) findViewById(R.id.textView_jifeng_quhuotime);
		delect_xiangqing=(Button) findViewById(R.id.button_jifeng_duihuan_delect);
		// When Status is "1" the button keeps its layout text; any other status relabels it as an
		// order delete.
		if(!Status.equals("1")){
			delect_xiangqing.setText("删除订单");
		}
		rl_back.setVisibility(View.VISIBLE);
		left_title_tv.setText("");
		title_tv.setText("详情");
		rl_back.setOnClickListener(back);
		delect_xiangqing.setOnClickListener(delect);
		
		//设置各种值
		jifeng_song.setText(SendType);
		jifeng_chuantime.setText(CreateTime);
		jifeng_guotime.setText(EndTime);
		// The pickup-time view always shows this fixed notice, not a time taken from the extras.
		jifeng_qutime.setText("未取货,过期不返回积分哦");
		jifeng_bianhao.setText(OrderNum);
		// Parsing stops at the first failure. If shopPhoneNum is missing, the shop name is set but
		// the phone and address keep their layout text.
		try {
			JSONObject jsonObject=new JSONObject(adress);
			jifeng_name.setText(jsonObject.getString("shopName"));
			jifeng_phone.setText(jsonObject.getString("shopPhoneNum"));
			jifeng_adress.setText(jsonObject.getString("shopAddress"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
	        // The goods extra holds one object, so the grid gets a one-item list. A missing "name"
	        // key throws before the list is built, which leaves the grid empty.
	        JSONObject jsonObject=new JSONObject(goods);
	        jifeng_shopname.setText(jsonObject.getString("name"));
			beans_shop=new ArrayList<duihuan_jifen_bean>();
			duihuan_jifen_bean newsInfo1=new duihuan_jifen_bean();
				newsInfo1.setId(jsonObject.isNull("id") ? "" : jsonObject.getString("id"));
				newsInfo1.setName(jsonObject.isNull("name") ? "" : jsonObject.getString("name"));
				newsInfo1.setPhoto(jsonObject.isNull("photo") ? "" : jsonObject.getString("photo"));
				newsInfo1.setScore(jsonObject.isNull("score") ? "" : jsonObject.getString("score"));
				newsInfo1.setDescr(jsonObject.isNull("descr") ? "" : jsonObject.getString("descr"));
				newsInfo1.setCreateTime(jsonObject.isNull("createTime") ? "" : jsonObject.getString("createTime"));
				newsInfo1.setEndTime(jsonObject.isNull("endTime") ? "" : jsonObject.getString("endTime"));
				beans_shop.add(newsInfo1);
				shop_mAdapter=new Shangping_duihuanjifen_Adapter(this,beans_shop);
				shoplistview.setAdapter(shop_mAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.jifenxiangqing, menu);
		return true;
	}
	
	public View.OnClickListener back = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			JifenxiangqingActivity.this.finish();
		}
	};
	
	  public View.OnClickListener delect = new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	// Maps Status to editType: "1" sends "1", and any other status, such as "2" or
	        	// "3", sends "2".
	        	if(Status.equals("1")){
		        	queren_dingdan(good_ID,"1");
	        	}else{
		        	queren_dingdan(good_ID,"2");
	        	}
	        }
	  };
	  
	  @SuppressLint("HandlerLeak")
	  Handler handler = new Handler() {
	      @Override
	      public void handleMessage(Message msg ) {
	          // Only what == 2 is handled, which is the code queren_dingdan's callback sets.
	          switch (msg.what) {
	              case 2:
	                  String result = msg.obj.toString();
	                  if (result != null) {
	                      try {
							System.out.println("打印======>>>>>>>>>"+result);
	                      	JSONObject jsonObject = new JSONObject(result);
	                          if (jsonObject.getString("result").equals("success")) {
	                        	  	//系统订单列表删除
	  	                          	EventBus.getDefault().post(new Loging_Event(64));
	                        	  	finish();
	                          } else {
	                        	  System.out.println("========>>>>>>>>"+jsonObject.getString("message"));
	                              // A non-success reply keeps the screen open and shows the
	                              // server's message text.
	                              Toast.makeText(JifenxiangqingActivity.this,jsonObject.getString("message"), Toast.LENGTH_LONG).show();
	                          }
	                      } catch (JSONException e) {
	                          e.printStackTrace();
	                      }
	                  }
	                  break;
	          }
	      }
	  };
	  
	  private void queren_dingdan(String ding_ID,String type) {
			RequestParams params = new RequestParams();
            params.put("id", ding_ID);
            // editType comes from the delect listener: "1" or "2" depending on Status.
            params.put("editType",type);
            System.out.println("订单ID======>>>>>>>"+ding_ID);
			HTTP.post(Const.wode_jifen_shouhuo,params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					try {
						String resultstr = new String(responseBody, "UTF-8");
						Log.e("result", resultstr);
						Message msg = new Message();
						// The reply text travels as msg.obj and is handled on the main thread by
						// handler.
						msg.obj = resultstr;
						msg.what = 2;
						handler.sendMessage(msg);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
 				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					// A failed request only closes the shared loading dialog; no message is shown
					// and the screen stays open.
					HTTP.didloadlog();
				}
			});
		}
}
