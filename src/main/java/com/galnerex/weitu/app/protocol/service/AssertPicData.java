package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.AvaterData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to a picture upload: the stored files in data.
 */
public class AssertPicData extends CodeData implements Serializable {
	public ArrayList<AvaterData> data;
}
