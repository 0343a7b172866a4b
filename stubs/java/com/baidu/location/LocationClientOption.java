/* Stand-in for the Baidu location SDK (not served): the settings of a LocationClient. */
package com.baidu.location;

public class LocationClientOption {
	/** Which system providers are asked: both, network only, or GPS only. */
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mMode = LocationMode.Hight_Accuracy;
	String mCoorType = "gcj02";
	int mScanSpan;
	boolean mOpenGps = true;

	public void setLocationMode(LocationMode mode) {
		mMode = mode;
	}

	/** Kept as given; the stand-in reports the system's coordinates unconverted. */
	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between reports; under 1000 reports once per start. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}
}
