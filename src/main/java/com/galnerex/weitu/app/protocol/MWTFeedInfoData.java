/*
 * Feed metadata: ID, two name fields, a generation number and a last update time.
 */
package com.galnerex.weitu.app.protocol;

/** 获取图片列表请求返回的基本信息 */
public class MWTFeedInfoData {
	public String feedID;
	public String nameZH;
	public String nameEN;
	public Long generation;
	public Long lastUpdateTime;
}
