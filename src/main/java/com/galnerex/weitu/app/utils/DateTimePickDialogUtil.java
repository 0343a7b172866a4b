/*
 * Shows an AlertDialog holding a DatePicker that cannot go past today, and writes the chosen date
 * into a TextView. The dialog title follows the picker: onDateChanged formats the picker's date as
 * yyyy年MM月dd日 into dateTime and sets it as the title. The Set button turns that text into
 * yyyy-MM-dd. An optional initial string in the same year-month-day form sets the starting date.
 */
package com.galnerex.weitu.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galnerex.weitu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间选择对话框
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private DatePicker datePicker;
	private AlertDialog ad;
	private String initDateTime;
	private Activity activity;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void init(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		// With no initial text, today's date becomes the title text, with month and day not
		// zero-padded and a trailing space.
		if (initDateTime == null || "".equals(initDateTime)) {
			initDateTime = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 ";
		} else {
			calendar = getCalendarByInintData(initDateTime);
		}
		// Dates after the current moment cannot be picked.
		datePicker.setMaxDate(System.currentTimeMillis());
		// This instance is registered as the listener, so each picker change updates dateTime and
		// the title.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
	}

	private String dateTime;

	/**
	 * 弹出日期时间选择框方法
	 * 
	 * @param inputDate
	 *            :为需要设置的日期时间文本编辑框
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		RelativeLayout dateTimeLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		init(datePicker);
		// The dialog starts with initDateTime as its title. The Cancel listener is empty, so that
		// button only dismisses the dialog.
		ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// For example, yyyy年MM月dd日 becomes yyyy-MM-dd: 年 and 月 become dashes and 日 is
				// dropped.
				String mdata = dateTime.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "");
				inputDate.setText(mdata);
				inputDate.setTextColor(Color.parseColor("#999999"));
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
		// dateTime stays null until onDateChanged runs, and that method needs both datePicker and
		// ad. Calling it once here, after both exist, fills dateTime and the title before any
		// button press.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// onDateChanged ignores its arguments and reads the picker, so passing zeros is harmless.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// The picker's own fields are read rather than the callback arguments.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		dateTime = sdf.format(calendar.getTime());
		ad.setTitle(dateTime);
	}

	/**
	 * 将初始日期2012年07月02日拆分成年 月 日,并赋值给calendar
	 * 
	 * @param initDateTime初始日期时间值
	 *            字符串型
	 * @return Calendar
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		// For text of the form Y年M月D日, the part before 日 is split at 年 into the year and M月D. That
		// remainder is split at 月 into month and day.
		Calendar calendar = Calendar.getInstance();
		String date = initDateTime;
		String dateString = spliteString(date, "日", "index", "front");
		String yearString = spliteString(dateString, "年", "index", "front");
		String monthAndDay = spliteString(dateString, "年", "index", "back");
		String monthString = spliteString(monthAndDay, "月", "index", "front");
		String dayString = spliteString(monthAndDay, "月", "index", "back");
		// A missing marker leaves an empty part, and Integer.valueOf then throws
		// NumberFormatException.
		int currentYear = Integer.valueOf(yearString.trim()).intValue();
		// 由于Calendar对每年的月份是从0开始的，故所得月份-1
		int currentMonth = Integer.valueOf(monthString.trim()).intValue() - 1;
		int currentDay = Integer.valueOf(dayString.trim()).intValue();
		calendar.set(currentYear, currentMonth, currentDay);
		return calendar;
	}

	/**
	 * 截取子串
	 * 
	 * @param srcStr
	 *            源串
	 * @param pattern
	 *            匹配字符串
	 * @param indexOrLast
	 *            第一次出现的位置还是最后一次出现的位置：index/last
	 * @param frontOrBehind
	 *            获取pattern前面还是后面的字符串：front/back
	 */
	public static String spliteString(String srcStr, String pattern, String indexOrLast, String frontOrBehind) {
		// indexOrLast chooses the first or last match, and frontOrBehind chooses the text before
		// or after it. When pattern is absent the result is an empty string.
		String result = "";
		int loc = -1;
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
		}
		if (frontOrBehind.equalsIgnoreCase("front")) {
			if (loc != -1)
				result = srcStr.substring(0, loc); // 截取子串
		} else {
			// Skipping a single character past loc fits one-character patterns such as 年, 月 and 日.
			// Splitting 12月5 at 月 with "back" gives 5.
			if (loc != -1)
				result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
		}
		return result;
	}
}
