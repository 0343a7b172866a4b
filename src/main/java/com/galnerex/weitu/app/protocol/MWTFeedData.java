/*
 * Image list response: feed metadata plus the list of feed items.
 */
package com.galnerex.weitu.app.protocol;

import java.util.ArrayList;

/** 获取图片列表请求返回的对象 */
public class MWTFeedData {
	public MWTFeedInfoData feedinfo;
	public ArrayList<MWTFeedItemData> items;
}
