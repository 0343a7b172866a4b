/*
 * Stand-in for the Baidu location SDK (not served). Locating is a device service: this client reports
 * the system's last known location (LocationManager), or a TypeNone result when there is none, to its
 * listeners on the main thread, once per start and then every scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = lastKnown();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}

	private BDLocation lastKnown() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (manager != null) {
			LocationClientOption.LocationMode mode = mOption.mMode;
			if (mode != LocationClientOption.LocationMode.Battery_Saving && mOption.mOpenGps) {
				best = newer(best, last(manager, LocationManager.GPS_PROVIDER));
			}
			if (mode != LocationClientOption.LocationMode.Device_Sensors) {
				best = newer(best, last(manager, LocationManager.NETWORK_PROVIDER));
			}
		}
		if (best == null) {
			return new BDLocation(BDLocation.TypeNone, 0, 0);
		}
		int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		return new BDLocation(type, best.getLatitude(), best.getLongitude());
	}

	private static Location last(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Location newer(Location a, Location b) {
		if (a == null) {
			return b;
		}
		return b != null && b.getTime() > a.getTime() ? b : a;
	}
}
