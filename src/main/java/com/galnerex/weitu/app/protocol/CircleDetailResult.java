/*
 * Detail response that declares its own code, msg and success fields rather than extending
 * CodeData, around one CircleListData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class CircleDetailResult implements Serializable{

	public int code;
	public String msg;
	public boolean success;
	public CircleListData data;
}
