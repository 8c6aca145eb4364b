/*
 * Builds and immediately shows a full-screen popup asking the user to log in, reusing the tuichu
 * layout and replacing its message text. The cancel area only dismisses the popup. The confirm
 * area dismisses it and then opens LoginActivity with the given context. All of this happens in
 * the constructor, so creating an instance is enough to show it.
 */
package com.lanrovik.yuqiaouser.uitls;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.LoginActivity;
import com.lanrovik.yuqiaouser.R;

/**
 * 未登录时弹出，提示先登录，确定后进入登录页
 */
public class Popupwindows_two extends PopupWindow {

	public Popupwindows_two(final Context context, View parent) {
		View view = View.inflate(context, R.layout.item_popupwindows_tuichu, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		RelativeLayout pop = (RelativeLayout) view.findViewById(R.id.RelativeLayout_pop);
		pop.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background is what lets the popup close on outside touches and the back key
		// on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The listeners are attached after showing; clicks can only be handled later on this same
		// thread, so none are missed.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		textView1.setText("您还没有登录，请先登录");
		view.findViewById(R.id.relativeLayout_quxiao_tuichu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.relativeLayout_queding_tuichu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The intent carries no new-task flag, so context is expected to be an Activity.
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}
}
