package com.galnerex.weitu.app.ui.BDLocation;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client (held by DemoApplication). Screens register a listener, set
 * the options and start it; setting options stops a running client, so the next start reports
 * again.
 */
public class LocationService {

	private final LocationClient mClient;

	public LocationService(Context context) {
		mClient = new LocationClient(context);
		mClient.setLocOption(getDefaultLocationClientOption());
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		mClient.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			mClient.unRegisterLocationListener(listener);
		}
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		if (mClient.isStarted()) {
			mClient.stop();
		}
		mClient.setLocOption(option);
		return true;
	}

	/** High accuracy with GPS, Baidu coordinates, one report per start. */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setOpenGps(true);
		return option;
	}

	public void start() {
		if (!mClient.isStarted()) {
			mClient.start();
		}
	}
}
