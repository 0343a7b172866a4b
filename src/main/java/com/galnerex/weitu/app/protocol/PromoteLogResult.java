/*
 * Wraps a PromoteLog as its data payload on top of CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 沸点
 */
public class PromoteLogResult extends CodeData implements Serializable {
    public PromoteLog data;
}
