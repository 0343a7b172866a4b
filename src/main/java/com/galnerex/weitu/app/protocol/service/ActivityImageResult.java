/*
 * Reply for activity image lists; ActivityService delivers it when success is true, otherwise
 * reports code and msg.
 */
package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.ActivityImageData;

import java.io.Serializable;

public class ActivityImageResult implements Serializable{
	/**
	 * 是否成功
	 */
	public boolean success;
	/**
	 * 错误码 
	 */
	public int code;
	/**
	 * 信息描述
	 */
	public String msg;
	/**
	 * 活动图片列表信息
	 */
	public ActivityImageData data;
}
