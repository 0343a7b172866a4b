package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * 活动上传图片
 */
public class ActivityUploadPictureResult extends CodeData implements Serializable{
	/** 返回数据 */
	public ActivityImageInfo data;
}
