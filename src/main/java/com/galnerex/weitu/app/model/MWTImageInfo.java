package com.galnerex.weitu.app.model;

import java.io.Serializable;

/**
 * One picture: its addresses, size and main colour, as the server's JSON carries them.
 */
public class MWTImageInfo implements Serializable {
	public long imageId;
	public String url;
	public String smallURL;
	public int width;
	public int height;
	public String primaryColorHex;
	public String bgcolor;
}
