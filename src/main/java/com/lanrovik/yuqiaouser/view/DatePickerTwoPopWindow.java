/*
 * A pop-up wheel picker listing district names, which writes the chosen name into a
 * caller-supplied EditText. The names come from a string fetched via Util.getStrmessage under
 * Const.DISTRICT_NAMES. The constructor inflates the layout and calls initWheel, which loads the
 * names, builds the wheel, sizes the window and wires the confirm and cancel buttons.
 */
package com.lanrovik.yuqiaouser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrovik.yuqiaouser.uitls.Util;
import com.lanrovik.starchef.wheelview.OnWheelScrollListener;
import com.lanrovik.starchef.wheelview.WheelView;
import com.lanrovik.starchef.wheelview.adapter.NumericWheelFiveAdapter;
import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.uitls.Const;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatePickerTwoPopWindow extends PopupWindow {
	private View dateView;
	private LayoutInflater mInflater;
	private Context context;
	private TextView quxiao, queding;
	private WheelView addressView;
	private NumericWheelFiveAdapter numericWheelAdapter5;
	private int curYear;
	private int curMonth;
	private int curDay;
	private Date date;
	private EditText textView_yongcan_address;
	private int nian, yue, ri;
	private String startTime;
	private int[] timeInt;

	public DatePickerTwoPopWindow(Context context,
			EditText textView_yongcan_address) {
		this.context = context;
		this.textView_yongcan_address = textView_yongcan_address;
		initWindow();
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.wheel_address_picker, null);
		addressView = (WheelView) dateView.findViewById(R.id.day);
		queding = (TextView) dateView.findViewById(R.id.queding);
		quxiao = (TextView) dateView.findViewById(R.id.quxiao);
		initWheel();
	}

	/**
	 * wheelView滑动监听器
	 */

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

		}
	};

	private void initWheel() {
		String str = Util.getStrmessage(Const.DISTRICT_NAMES, context);
		// Names are comma-separated; String.split drops trailing empty entries, and an empty
		// string still yields one empty name. Declared final so the confirm listener can capture
		// it.
		final String[] address = str.split(",");
		// 地址的滑轮
		numericWheelAdapter5 = new NumericWheelFiveAdapter(context, address);
		addressView.setViewAdapter(numericWheelAdapter5);
		addressView.addScrollingListener(scrollListener);
		addressView.setVisibleItems(7);
		// Sets the content view, full width and content height, then a white background and focus,
		// before any showing.
		setContentView(dateView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 实例化一个ColorDrawable颜色为白色
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String addressIndex = "" + addressView.getCurrentItem();
				// Prefixes two spaces before the selected name, and replaces the field's previous
				// text rather than appending to it.
				textView_yongcan_address.setText("  "
						+ address[Integer.parseInt(addressIndex)]);
				dismiss();
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel closes the popup and leaves the EditText unchanged.
				dismiss();
			}
		});
	}

	/**
	 * Builds a new list of two time-slot labels on each call.
	 */
	public List<String> getFenzhong() {
		List<String> fenzhong = new ArrayList<String>();
		fenzhong.add("08:00-12:00");
		fenzhong.add("14:00-18:00");
		return fenzhong;
	}
}
