package com.galnerex.weitu.app.model;

import java.io.Serializable;

/**
 * One slide of a home carousel: cover picture, texts and what a tap opens (Type and Value, or Url).
 */
public class MWTHomeRotation implements Serializable {
	public String HCoverUrl;
	public String ImgUrl;
	public String Url;
	public String Caption;
	public String Subtitle;
	public String Type;
	public String Value;
}
