/*
 * Response holding a list of ActivitybrandTopData cover and source pairs with CodeData's fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivitybrandTopResult extends CodeData implements Serializable{
	public ArrayList<ActivitybrandTopData> data;
}
