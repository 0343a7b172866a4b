/*
 * Carries a single string as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 意图验证码
 */

public class SmsCodeData extends CodeData implements Serializable {
    public String data;
}
