/*
 * Wraps a single PromoteActionData as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 沸点
 */
public class PromoteActionResult extends CodeData implements Serializable {
    public PromoteActionData data;
}
