/*
 * Wraps a VideoResult as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 视频
 */
public class VideoAndSort extends CodeData implements Serializable {
    public VideoResult data;
}
