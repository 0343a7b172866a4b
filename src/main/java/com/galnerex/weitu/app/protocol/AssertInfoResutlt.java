/*
 * Response whose data is a list of CircleCommentContentData image entries alongside CodeData's
 * fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class AssertInfoResutlt extends CodeData implements Serializable{
	public ArrayList<CircleCommentContentData> data;

}
