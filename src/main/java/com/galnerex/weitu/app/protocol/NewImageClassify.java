/*
 * Response object adding a list of NewImageClassifyData entries to the inherited CodeData fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class NewImageClassify extends CodeData implements Serializable{
	public ArrayList<NewImageClassifyData> data;
}
