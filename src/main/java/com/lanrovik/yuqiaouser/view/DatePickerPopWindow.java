/*
 * A pop-up picker for one of the next seven days and one of two time slots, which writes the
 * chosen date and slot label into a caller-supplied TextView. The constructor parses the start
 * string first, because initWheel reads one parsed field to preselect the slot wheel. On confirm,
 * the day wheel's index is turned back into a day of month and passed through getDate, which rolls
 * it past month and year ends.
 */
package com.lanrovik.yuqiaouser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrovik.starchef.wheelview.OnWheelScrollListener;
import com.lanrovik.starchef.wheelview.WheelView;
import com.lanrovik.starchef.wheelview.adapter.NumericWheelFourAdapter;
import com.lanrovik.starchef.wheelview.adapter.NumericWheelTwoAdapter;
import com.lanrovik.yuqiaouser.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerPopWindow extends PopupWindow {
	private View dateView;
	private LayoutInflater mInflater;
	private Context context;
	private TextView quxiao, queding;
	private WheelView dayView, fenzhongView;
	private NumericWheelFourAdapter numericWheelAdapter4;
	private int curYear;
	private int curMonth;
	private int curDay;
	private Date date;
	private String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };
	private TextView textView_yongcan_riqi;
	private int nian, yue, ri;
	private String startTime;
	private int[] timeInt;

	public DatePickerPopWindow(Context context, TextView textView_yongcan_riqi,
			String startTime) {
		this.context = context;
		this.textView_yongcan_riqi = textView_yongcan_riqi;
		this.startTime = startTime;
		// Must run before initWindow, since initWheel reads timeInt when it sets the slot wheel's
		// starting item.
		setStartTime();
		initWindow();
	}

	private void setStartTime() {
		// Cuts startTime into six fixed-width numeric fields at offsets 0-4, 4-6, 6-8, 8-10, 10-12
		// and 12-14. A string shorter than 14 characters throws StringIndexOutOfBoundsException,
		// and a non-digit field throws NumberFormatException.
		timeInt = new int[6];
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
		timeInt[2] = Integer.valueOf(startTime.substring(6, 8));
		timeInt[3] = Integer.valueOf(startTime.substring(8, 10));
		timeInt[4] = Integer.valueOf(startTime.substring(10, 12));
		timeInt[5] = Integer.valueOf(startTime.substring(12, 14));
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.wheel_date_picker, null);
		dayView = (WheelView) dateView.findViewById(R.id.day);
		queding = (TextView) dateView.findViewById(R.id.queding);
		fenzhongView = (WheelView) dateView.findViewById(R.id.fenzhong);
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
		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		curMonth = calendar.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		curDay = calendar.get(Calendar.DAY_OF_MONTH) + 1;// 通过Calendar算出的是当天，当天不显示，要+1
		// 日期的滑轮
		numericWheelAdapter4 = new NumericWheelFourAdapter(context, curDay,
				curDay + 6, "%02d");
		// The seven values curDay..curDay+6 can run past the month's last day, up to 38. getDate
		// rolls them over when the user confirms.
		dayView.setViewAdapter(numericWheelAdapter4);
		dayView.addScrollingListener(scrollListener);
		dayView.setVisibleItems(7);

		// Two items, 0 and 1, matching the two labels at those indexes in getFenzhong.
		NumericWheelTwoAdapter numericWheelAdapter3 = new NumericWheelTwoAdapter(
				context, 0, 1, "%02d");
		fenzhongView.setViewAdapter(numericWheelAdapter3);
		fenzhongView.addScrollingListener(scrollListener);
		// Preselects the slot from the number parsed from characters 8-10 of startTime.
		fenzhongView.setCurrentItem(timeInt[3]);
		fenzhongView.setVisibleItems(7);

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
				// The index is turned into a string here and parsed back below, and it indexes
				// getFenzhong directly.
				String fenzhongIndex = "" + fenzhongView.getCurrentItem();
				// The wheel index plus curDay is the raw day of month. For example, index 3 with
				// curDay 29 gives 32, which getDate normalizes.
				textView_yongcan_riqi.setText(getDate(curYear, curMonth,
						dayView.getCurrentItem() + curDay)
						+ "  "
						+ getFenzhong().get(Integer.parseInt(fenzhongIndex)));
				dismiss();
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	/**
	 * Builds a new list on each call; order matters, since the slot wheel's index selects from it.
	 */
	public List<String> getFenzhong() {
		List<String> fenzhong = new ArrayList<String>();
		fenzhong.add("08:00-12:00");
		fenzhong.add("14:00-18:00");
		return fenzhong;
	}

	private String getDate(int nian, int yue, int ri) {
		// Any year divisible by 4 counts as leap here, so February then holds 29 days.
		int leap = 0;
		// 判断闰年
		switch (nian % 4) {
		case 0:
			leap = 1;
			break;
		default:
			leap = 0;
			break;
		}
		// Rolls the day over at most once: if it exceeds the month's length, that length is
		// subtracted and the month advanced. For example, month 4 with day 33 becomes month 5, day
		// 3.
		switch (yue) {
		// 大月
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if (ri > 31) {
				yue++;
				ri = ri - 31;
			}
			break;
		// 二月有闰月和平月之分
		case 2:
			if (leap == 1) {
				if (ri > 29) {
					yue++;
					ri = ri - 29;
				}
			} else {
				if (ri > 28) {
					yue++;
					ri = ri - 28;
				}
			}
			break;
		default:
			if (ri > 30) {
				yue++;
				ri = ri - 30;
			}
			break;
		}
		// Only December can advance to 13; it wraps to 1 and the year increases, so day 33 in
		// month 12 yields next year's 01-02.
		if (yue > 12) {
			yue = yue - 12;
			nian++;
		}
		// Pads month and day to two digits, so month 5, day 3 comes out as the year followed by
		// -05-03.
		String format = "%02d";
		return nian + "-" + String.format(format, yue) + "-"
				+ String.format(format, ri);
	}
}
