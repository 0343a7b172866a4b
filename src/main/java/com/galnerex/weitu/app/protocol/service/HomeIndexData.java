package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * One entry of a home page block: its picture, caption (text1), JSON extras (text2: width,
 * height, tag), tag, and linkData such as "sysImage:42" or "activity:7".
 */
public class HomeIndexData implements Serializable {
	public String imageUrl;
	public String text1;
	public String text2;
	public String tag;
	public String linkData;
}
