/*
 * Response whose data is the list of ComboListData entries, alongside CodeData's fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class ComboListResult extends CodeData implements Serializable {
	public ArrayList<ComboListData> data;
}
