/*
 * Binds a list of linli_all posts to list rows and handles the actions on each row. getView
 * URL-decodes the text fields, shows a delete button on the current user's own posts and a report
 * area on everyone else's, and fills a nested grid from a JSON array of image strings. Tapping a
 * row opens LinlixiangqingActivity, or the Popupwindows_two popup when no user ID is stored. Grid
 * taps, delete and report each pass a value to their popup through an outer field or a constructor
 * argument, and that value must be set before the popup is built. Delete and report results come
 * back from Const.linli_tieshang and Const.report and are shown as toasts.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.LinlixiangqingActivity;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.AddShopCarResultBean;
import com.lanrovik.yuqiaouser.bean.linli_all;
import com.lanrovik.yuqiaouser.bean.linli_all_image;
import com.lanrovik.yuqiaouser.exception.Loging_Event;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.GsonUtils;
import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.Popupwindows_two;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.yuqiaouser.view.NoScrollGridView;
import com.lanrovik.yuqiaouser.view.RoundImageView;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.loopj.AsyncHttpResponseHandler;
import com.tandong.sa.loopj.RequestParams;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class linliall_Adapter extends BaseAdapter{

	private Context context;
	public List<linli_all> lists = new ArrayList<linli_all>();
	/**
	 * Reassigned at the start of every getView call, and read again inside the click listeners
	 * when they fire.
	 */
	private ViewHolder holder;
	private List<linli_all_image> beans;
	private linliall_image_Adapter mAdapter;
	/**
	 * Written by the grid's item click just before popupwindows_iamge is constructed, and that
	 * popup's constructor reads it, so it must be set first.
	 */
	private String image;
    /**
     * Assigned when the delete-confirmation popup is built, so they point at the widgets of the
     * most recently opened confirmation.
     */
    private Button butn_queding;
    private Button butn_quxiao;
    private TextView text_title;
    private TextView text_content;
    /**
     * Written by the delete button's click and read later by the confirm button, which passes it
     * to linli_tie_shangchu.
     */
    private String tie_id;
	
	/**
	 * Keeps the caller's list itself rather than copying it, so the initial empty list is
	 * replaced, and a null list would make getCount throw.
	 */
	public linliall_Adapter(Context context,List<linli_all> beans2)
	{
		this.context=context;
		this.lists=beans2;
	}
	
	 @Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public linli_all getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = null;
			// Inflates and looks up the row's views only for a fresh row, then caches them in the
			// tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.linliall_item, null);
			  holder.item_linliname=(TextView) convertView.findViewById(R.id.textView_linli_name);
			   holder.item_linlitime=(TextView) convertView.findViewById(R.id.textView_linli_time);
			   holder.item_linlistatus=(TextView) convertView.findViewById(R.id.textView_linli_status);
			   holder.item_linlititle=(TextView) convertView.findViewById(R.id.textView_linli_title);
			   holder.item_linlicontent=(TextView) convertView.findViewById(R.id.textView_linli_content);
			   holder.item_listview=(NoScrollGridView) convertView.findViewById(R.id.listview_linli_image);
			   holder.linli_image=(RoundImageView) convertView.findViewById(R.id.roundImageView_linli_touxiang);
			   holder.delect_butn=(Button) convertView.findViewById(R.id.button_shangchulinli);
			   holder.item_jubao=(RelativeLayout) convertView.findViewById(R.id.relout_jubao);
			  convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println("打印====userID>>>>>>"+Util.getStrmessage(Const.USER_ID, context).equals(lists.get(position).getUserId()));
			// Both branches set both views, because a recycled row keeps the visibility left by
			// whatever post it showed last.
			if(lists.get(position).getUserId().equals(Util.getStrmessage(Const.USER_ID, context)))
			{
				holder.delect_butn.setVisibility(View.VISIBLE);
				holder.delect_butn.setText("删除");
				holder.item_jubao.setVisibility(View.GONE);
			}
			else
			{
				holder.delect_butn.setVisibility(View.GONE);
				holder.item_jubao.setVisibility(View.VISIBLE);
			}
		
		      // The avatar loads asynchronously, with the option set from Util.lunbo built around
		      // empty_photo.
		      ImageLoader.getInstance().displayImage(lists.get(position).getUserImage(),
		    		  holder.linli_image,Util.lunbo(R.drawable.empty_photo));
			// Post fields arrive URL-encoded and are decoded as UTF-8; for example "a+b%21"
			// becomes "a b!", since URLDecoder also turns '+' into a space.
			try {
				holder.item_linliname.setText(URLDecoder.decode(lists.get(position).getUserName(),"UTF-8"));
				holder.item_linlitime.setText(URLDecoder.decode(lists.get(position).getCreateDate(),"UTF-8"));
				// An empty raw status hides the label. A decoded status of "二手转让" is shortened to
				// "二手", and any other status is shown decoded.
				if(!lists.get(position).getStatus().equals(""))
				{
					holder.item_linlistatus.setVisibility(View.VISIBLE);
					if(URLDecoder.decode(lists.get(position).getStatus(),"UTF-8").equals("二手转让"))
					{
						holder.item_linlistatus.setText("二手");
					}else
					{
						holder.item_linlistatus.setText(URLDecoder.decode(lists.get(position).getStatus(),"UTF-8"));	
					}
				}else
				{
					holder.item_linlistatus.setVisibility(View.GONE);
				}
				holder.item_linlititle.setText(URLDecoder.decode(lists.get(position).getTitle(),"UTF-8"));
				holder.item_linlicontent.setText(URLDecoder.decode(lists.get(position).getContent(),"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			System.out.println("打印图片======>>>>>>>"+lists.get(position).getImages());
			 // An images value of "[]" or "" gets an empty adapter so a recycled grid shows none.
			 // Any other non-empty value must be a JSON array of image strings, one grid cell per
			 // entry.
			 if(lists.get(position).getImages().equals("[]") || lists.get(position).getImages().equals(""))
			 {	
				 System.out.println("打印图片======>>>>>>>为空");
				 beans=new ArrayList<linli_all_image>();
				 mAdapter=new linliall_image_Adapter(context,beans);
				 holder.item_listview.setAdapter(mAdapter);
			 }else if(!lists.get(position).getImages().equals(""))
			 {
				 try {
					 beans=new ArrayList<linli_all_image>();
					// If parsing throws, the catch only logs, so the grid keeps whatever adapter
					// it was given before.
					JSONArray jsonArray=new JSONArray(lists.get(position).getImages());
					System.out.println("打印图片======>>>>>>>不为空"+jsonArray.length());
					for (int j = 0; j < jsonArray.length(); j++) {
						linli_all_image newsInfo1=new linli_all_image();
						{
							newsInfo1.setImageString(jsonArray.getString(j));
							System.out.println("打印====图片路径>>>>>"+jsonArray.getString(j));
							beans.add(newsInfo1);
						}
					}
					mAdapter=new linliall_image_Adapter(context,beans);
					holder.item_listview.setAdapter(mAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 }
			 // The listener captures this row's final position and re-parses that row's images, so
			 // the tapped index matches the list the grid was built from.
			 holder.item_listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int potion, long id) {
					List<linli_all_image> beans_two=new ArrayList<linli_all_image>();
					try {
					
					   JSONArray jsonArray=new JSONArray(lists.get(position).getImages());
					   System.out.println("打印图片======>>>>>>>不为空"+jsonArray.length());
					   for (int j = 0; j < jsonArray.length(); j++) {
					      linli_all_image newsInfo1=new linli_all_image();
					      {
						        newsInfo1.setImageString(jsonArray.getString(j));
						        System.out.println("打印====图片路径>>>>>"+jsonArray.getString(j));
						        beans_two.add(newsInfo1);
					   }
					  }
				      } catch (JSONException e) {
					    e.printStackTrace();
				       }
					System.out.println("potion========>>>>>>>"+potion);
					// The chosen image string must be in the field before the popup is built,
					// because the popup reads it during construction.
					image=beans_two.get(potion).getImageString();
					new popupwindows_iamge(context, holder.item_listview);
				 } 
			});
			 
			// An empty stored user ID is treated as logged out and shows the popup anchored to the
			// row. Otherwise the post id is saved under Const.Tie_ID and the detail screen starts
			// with the id, poster ID and phone as extras.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					    if("".equals(Util.getStrmessage(Const.USER_ID, context)))
					    {
					    	new Popupwindows_two(context,v);
					    }else
					    {
					    	Util.saveStrmessage(Const.Tie_ID, lists.get(position).getId(), context);
					    	Intent intent=new Intent(context,LinlixiangqingActivity.class);
					    	// Starting an activity from a Context that is not an Activity requires
					    	// FLAG_ACTIVITY_NEW_TASK.
					    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    	intent.putExtra("Linli_ID", lists.get(position).getId());
					    	intent.putExtra("Linli_userID", lists.get(position).getUserId());
					    	intent.putExtra("Linli_phone", lists.get(position).getPhoneNum());
					    	context.startActivity(intent);
					    }
				}
			});
			
			//点击删除自己的帖子
			holder.delect_butn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// tie_id is set before the confirmation opens, because the confirm button
					// reads it and never takes an argument.
					tie_id=lists.get(position).getId();
					new popupwindows(context, holder.delect_butn);
				}
			});
			
			//点击举报
			holder.item_jubao.setOnClickListener(new OnClickListener() {
                 
				@Override
				public void onClick(View v) {
			    	// The position is passed along so that juBao looks up the post id only when a
			    	// reason is chosen.
			    	new popupwindows_jubao(context, holder.item_jubao,position);
				}
			});
			
			
			
			return convertView;
		}
	
    //举报
    public class popupwindows_jubao extends PopupWindow {
		
		/**
		 * Full screen and anchored at the bottom. With a background drawable set and both
		 * focusable and outside-touchable on, a touch outside the content can close it. The four
		 * reason buttons send type codes "0" to "3", and cancel just dismisses.
		 */
		public popupwindows_jubao(final Context context, View parent, final int position) {

			View view = View.inflate(context, R.layout.item_popupwindows_jubao, null);		
			 view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
			 RelativeLayout pop=(RelativeLayout) view.findViewById(R.id.Relout_popu);
			 pop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
			
			
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();	
		
			
			Button quxiao=(Button) view.findViewById(R.id.item_popupwindows_cancel);
			Button guanggao=(Button) view.findViewById(R.id.button_guanggao);
			Button zhengzhi=(Button) view.findViewById(R.id.button_zhengzhi);
			Button seqing=(Button) view.findViewById(R.id.button_seqing);
			Button fangan=(Button) view.findViewById(R.id.button_fanggan);
			
			quxiao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			guanggao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				   juBao("0",position);
				}
			});
			zhengzhi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					juBao("1",position);
				}
			});
			seqing.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					juBao("2",position);
				}
			});
			fangan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					juBao("3",position);
				}
			});
		}
		
		/**
		 * Shows a progress dialog, then posts the post id and type code. Both response paths close
		 * the dialog before anything else.
		 */
		protected void juBao(String type, final int count) {
			 //创建进度条
			 HTTP.showdialog(context, "正在举报中");
			  RequestParams params = new RequestParams();
			params.put("id", lists.get(count).getId());
			  params.put("type", type);
		       HTTP.post(Const.report, params,new AsyncHttpResponseHandler(){
			
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					 try {
						 HTTP.diddialog();
						 String content = new String(responseBody, "UTF-8");
		  					if(content!=null)
		  					{
		  	                       try {
		  								    // Whether the result is "success" or not, the server's
		  								    // message is toasted and the popup dismissed. A parse
		  								    // error is only logged, which leaves the popup open.
		  								    AddShopCarResultBean bean = GsonUtils.json2Bean(content, AddShopCarResultBean.class);		
		  								    if ("success".equals(bean.result)) {
		  								    	Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
		  								    	dismiss();
		  								    }else
		  								    {
		  								    	Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
		  								    	dismiss();
		  								    }
		  		  					} catch (Exception e) {
		  		  						e.printStackTrace();
		  		  					}
		  					}else
		  					{
		  						try {
									Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
								}
		  					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					  // A network or HTTP failure closes the dialog and shows a generic
					  // server-error toast, and the popup stays open.
					  HTTP.diddialog();
					  Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			   });
		}

	}
			   

			 //图片点击取放大
				public class popupwindows_iamge extends PopupWindow {
			        
					/**
					 * Shows the outer image field, so the caller must assign it first. Tapping the
					 * image's container dismisses it.
					 */
					public popupwindows_iamge(Context context, View parent) {

						View view = View.inflate(context, R.layout.popupwindows_image, null);		
						 view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
						 RelativeLayout pop=(RelativeLayout) view.findViewById(R.id.relout_bitmap);
						 pop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
						
						
						setWidth(LayoutParams.MATCH_PARENT);
						setHeight(LayoutParams.MATCH_PARENT);
						setBackgroundDrawable(new BitmapDrawable());
						setFocusable(true);
						setOutsideTouchable(true);
						setContentView(view);
						showAtLocation(parent, Gravity.BOTTOM, 0, 0);
						update();	
						 ImageView btimage=(ImageView) view.findViewById(R.id.imageView_popuword);
					     ImageLoader.getInstance().displayImage(
					    		  image, btimage,
					    		  Util.lunbo(R.drawable.item_icon1));
					     pop.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dismiss();
							}
						});
					}
			       }
				
				
				//删除帖子确认框
			    public class popupwindows extends PopupWindow {
			        
					/**
					 * Anchored at the top and full screen, unlike the other popups, which anchor
					 * at the bottom.
					 */
					public popupwindows(Context context, View parent) {

						View view = View.inflate(context, R.layout.item_popupwindow_shanchu, null);		
						 view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
						 RelativeLayout pop=(RelativeLayout) view.findViewById(R.id.ll_popup);
						 pop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
						
						
						setWidth(LayoutParams.MATCH_PARENT);
						setHeight(LayoutParams.MATCH_PARENT);
						setBackgroundDrawable(new BitmapDrawable());
						setFocusable(true);
						setOutsideTouchable(true);
						setContentView(view);
						showAtLocation(parent, Gravity.TOP, 0, 0);
						update();	
						
						//初始化控件
						text_title=(TextView) view.findViewById(R.id.textView_popu_title);
						text_content=(TextView) view.findViewById(R.id.textView_popu_content);
						butn_quxiao=(Button) view.findViewById(R.id.button_quxiao_shanchu);
						butn_queding=(Button) view.findViewById(R.id.button_queding_shanchu);
						
						
						butn_quxiao.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dismiss();
							}
						});
						butn_queding.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The request is sent and the popup dismissed at once, and the
								// outcome reaches the user later through handler.
								linli_tie_shangchu(tie_id);
								dismiss();
							}
						});
						
					}

			       }
			
         //删除帖子接口
  
		private void linli_tie_shangchu(String id) {
			RequestParams params = new RequestParams();
			params.put("id", id);
		    HTTP.post(Const.linli_tieshang, params,new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						String resultstr = new String(responseBody, "UTF-8");
						Log.e("result", resultstr);
						Message msg = new Message();
						msg.obj=resultstr;
						msg.what=1;
						handler.sendMessage(msg);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					System.out.println("========打印========");
					  // On failure the only step is closing the loading dialog, and no toast is
					  // shown.
					  HTTP.didloadlog();
				}
			});
		}
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				JSONObject jsonObject;
				switch (msg.what) {

				case 1:
					String result_two = msg.obj.toString();
					if (result_two != null) {
						System.out.println("打印======>>>>>>>>>" + result_two);
						try {
							jsonObject = new JSONObject(result_two);
							// A "success" result posts Loging_Event(7) through EventBus, and both
							// outcomes toast the server's "message". A missing key throws
							// JSONException, which closes the dialog without a toast.
							if (jsonObject.getString("result").equals("success")) {
								HTTP.didloadlog();
								Toast.makeText(context,
										jsonObject.getString("message"), Toast.LENGTH_LONG)
										.show();
								EventBus.getDefault().post(new Loging_Event(7));
							} else {
								HTTP.didloadlog();
								Toast.makeText(context,
										jsonObject.getString("message"), Toast.LENGTH_LONG)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HTTP.didloadlog();
						}
					}
					break;

				default:
					break;
				}
			}

		};

	

	/**
	 * Caches one row's view references so a recycled row needs no lookups.
	 */
	class ViewHolder {
		TextView item_linliname;
		TextView item_linlitime;
		TextView item_linlistatus;
		TextView item_linlititle;
		TextView item_linlicontent;
		NoScrollGridView item_listview;
		RoundImageView linli_image;
		Button delect_butn;
		RelativeLayout  item_jubao;
	}
	
}
