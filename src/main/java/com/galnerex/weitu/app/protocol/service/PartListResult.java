package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.PartListData;

import java.io.Serializable;

/**
 * An activity with its parts in data.
 */
public class PartListResult extends CodeData implements Serializable {
	public PartListData data;
}
