package com.galnerex.weitu.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen sizes, keyboard, network state, toasts and time texts shared by the screens.
 */
public class SystemUtils {

	private static final String PREFS = "system_utils";
	private static final String KEY_CURSOR = "prompt_cursor";
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static long lastClickTime;

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/** Screen width and height in pixels: [0] width, [1] height. */
	public static int[] getDisplayWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		return systemDimen(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return systemDimen(context, "navigation_bar_height");
	}

	private static int systemDimen(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Colours the status bar; a light colour gets dark status icons. */
	public static void setTranStatusWindow(Activity activity, String color) {
		Window window = activity.getWindow();
		int c = Color.parseColor(color);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(c);
		if (Color.red(c) + Color.green(c) + Color.blue(c) > 600) {
			View decor = window.getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/** True for a second click within one second of the last accepted one. */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void hideKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Focuses the view and opens the soft keyboard for it once it is laid out. */
	public static void showKey(final View view) {
		if (view == null) {
			return;
		}
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 200);
	}

	public static void showKeyboard(View view) {
		showKey(view);
	}

	public static void showToastShort(Context context, String msg) {
		if (context != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** True when a network is connected; otherwise tells the user and returns false. */
	public static boolean checkNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info != null && info.isConnected()) {
			return true;
		}
		showToastShort(context, "网络连接失败，请检查您的网络");
		return false;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean checkGps(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** Size of a file in bytes, 0 when it does not exist. */
	public static long getFilepathSize(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/** Converts a byte count: sizeType 1 bytes, 2 KB, 3 MB, 4 GB; two decimals. */
	public static double FormetFileSize(long size, int sizeType) {
		double value = size;
		for (int i = 1; i < sizeType && i < 4; i++) {
			value /= 1024;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Relative time of a post: 刚刚, minutes, hours, days ago, then the date. */
	public static String convert2String(long time) {
		long d = System.currentTimeMillis() - time;
		if (d < 30 * DAY) {
			String recent = recent(d);
			return recent != null ? recent : d / DAY + "天前";
		}
		return format(time, "yyyy-MM-dd");
	}

	/** Relative time in the headline list: within a day relative, else month and day. */
	public static String convert2Stringtt(long time) {
		String recent = recent(System.currentTimeMillis() - time);
		return recent != null ? recent : format(time, "MM-dd");
	}

	/** Full time of a headline on its detail page. */
	public static String convert2Stringttdeatil(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	private static String recent(long d) {
		if (d < MINUTE) {
			return "刚刚";
		}
		if (d < HOUR) {
			return d / MINUTE + "分钟前";
		}
		if (d < DAY) {
			return d / HOUR + "小时前";
		}
		return null;
	}

	public static String timeToString(long time) {
		return format(time, "yyyy-MM-dd");
	}

	/** Date as the date picker reads it (yyyy年MM月dd日); empty when unset. */
	public static String dataToString(long time) {
		return time <= 0 ? "" : format(time, "yyyy年MM月dd日");
	}

	/** Parses yyyyMMdd into milliseconds; 0 when the text is no date. */
	public static long StringTotime(String date) {
		if (TextUtils.isEmpty(date)) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Age in full years from a birthday in milliseconds; empty when unset. */
	public static String getUseryear(long birthday) {
		if (birthday <= 0 || birthday > System.currentTimeMillis()) {
			return "";
		}
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age + "岁";
	}

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** A relative picture path becomes a full address on the image host. */
	public static String replaceUrl(String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")
				|| url.startsWith("file://")) {
			return url;
		}
		String host = NetRequestParams.UploadImageUrl;
		if (host.endsWith("/") && url.startsWith("/")) {
			url = url.substring(1);
		}
		return host + url;
	}

	/** Time of the last prompt fetch that returned data; 0 before the first. */
	public static long getCursorIndex(Context context) {
		return prefs(context).getLong(KEY_CURSOR, 0);
	}

	public static void saveCursorTime(Context context) {
		prefs(context).edit().putLong(KEY_CURSOR, System.currentTimeMillis()).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
