package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.PartDetailData;

import java.io.Serializable;

/**
 * One part (sub-contest) of an activity in data.
 */
public class PartDetailResult extends CodeData implements Serializable {
	public PartDetailData data;
}
