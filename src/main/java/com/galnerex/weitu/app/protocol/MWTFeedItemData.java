/*
 * One feed entry: item ID, its asset and a boxed timestamp.
 */
package com.galnerex.weitu.app.protocol;

/** 获取图片列表请求返回的图片条目数据 */
public class MWTFeedItemData {
	public String itemID;
	public MWTAssetData asset;
	public Long timestamp;
}
