/*
 * Wraps a RcImageDetailList as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class RCImageDetailResult extends CodeData implements Serializable {
    public RcImageDetailList data;
}
