package com.galnerex.weitu.app.model;

import java.io.Serializable;

/**
 * One slide of the discover page carousel, as the article service lists them.
 */
public class MWTRotation implements Serializable {
	public String HCoverUrl;
	public String Url;
	public String Caption;
	public String Subtitle;
}
