/*
 * Serializable daily item with caption, ids, image URL, link and an int _class field.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class MWTDailyData implements Serializable{

	public String caption;
	public String originalid;
	public String imageurl;
	public int _class;
	public String url;
	public String id;
}
