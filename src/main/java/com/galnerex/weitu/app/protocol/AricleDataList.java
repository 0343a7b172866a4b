/*
 * One article block: image URL, text, and the image's width and height.
 */
package com.galnerex.weitu.app.protocol;

public class AricleDataList {
	public String url;//图片地址
	public String content;//文章文字
	public int height;
	public int width;
}
