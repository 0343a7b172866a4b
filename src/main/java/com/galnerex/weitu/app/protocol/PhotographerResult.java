/*
 * Response envelope declaring its own success, code and msg fields around a PhotographerListData
 * page.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class PhotographerResult implements Serializable {
	public boolean success;
	public int code;
	public String msg;
	public PhotographerListData data;
}
