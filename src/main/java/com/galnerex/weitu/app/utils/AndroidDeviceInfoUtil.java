package com.galnerex.weitu.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Facts about the app and the device, for the user agent, the device cookie and photo places.
 */
public class AndroidDeviceInfoUtil {

	/** The app's version name. */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel(Context context) {
		return Build.MODEL;
	}

	public static String getHardWare() {
		return Build.HARDWARE;
	}

	public static String getRelease(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getLanguae(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/** A stable id of this device for this app. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = Build.SERIAL;
		}
		return id;
	}

	/** Last known place as {latitude, longitude}, or null when none is known or allowed. */
	public static double[] getLocalPostion(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// location permission not granted
			}
		}
		return best == null ? null : new double[] { best.getLatitude(), best.getLongitude() };
	}
}
