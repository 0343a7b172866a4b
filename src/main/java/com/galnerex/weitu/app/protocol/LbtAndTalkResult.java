/*
 * Response wrapping an LbtAndTalkData payload alongside the CodeData status fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 专题轮播图
 */
public class LbtAndTalkResult extends CodeData implements Serializable {
	public LbtAndTalkData data;
}
