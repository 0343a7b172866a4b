package com.galnerex.weitu.app.model;

import android.content.Context;

import com.galnerex.weitu.app.utils.AndroidDeviceInfoUtil;
import com.google.gson.Gson;

/**
 * One usage statistics record: what was done, where and coming from where, with time and device.
 */
public class StatisticModel {
	private String coord_action;
	private String coord_port;
	private String referer;
	private long time;
	private String deviceId;
	private String version;

	public StatisticModel(String coord_action, String coord_port, String referer) {
		this.coord_action = coord_action;
		this.coord_port = coord_port;
		this.referer = referer;
		this.time = System.currentTimeMillis();
	}

	/** Adds the device id and app version read through the context. */
	public void setContext(Context context) {
		if (context != null) {
			deviceId = AndroidDeviceInfoUtil.getDeviceId(context);
			version = AndroidDeviceInfoUtil.getVersion(context);
		}
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
