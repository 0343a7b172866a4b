/*
 * Wraps one ActivityEndedListData page together with the inherited CodeData fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 活动结束列表返回值
 */
public class ActivityEndedListResult extends CodeData implements Serializable{
	public ActivityEndedListData data;
}
