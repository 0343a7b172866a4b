/* Stand-in for the Baidu location SDK (not served): one location result, as the system gives it (WGS84). */
package com.baidu.location;

public class BDLocation {
	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;

	public BDLocation(int locType, double latitude, double longitude) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
