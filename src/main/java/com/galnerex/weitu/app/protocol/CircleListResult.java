/*
 * List response declaring its own code, msg and success fields, with data preallocated as an empty
 * list of CircleListData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子列表返回值
 */
public class CircleListResult implements Serializable{

	public int code;
	public String msg;
	public boolean success;
	public ArrayList<CircleListData> data = new ArrayList<CircleListData>();
}
