package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * 活动详细信息返回结果
 */
public class ActivityDetailResult extends CodeData implements Serializable{
	/**
	 * 活动详细信息
	 */
	public ActivityDetailData data;
	
}
