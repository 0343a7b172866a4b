/*
 * Upload response whose data is a list of AvaterData records, not AssertUploadData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class AssertUploadResult extends CodeData implements Serializable{
	public ArrayList<AvaterData> data;
}
