/*
 * Wraps a RcUserData page as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class RcUserResult extends CodeData implements Serializable {
    public RcUserData data;
}
