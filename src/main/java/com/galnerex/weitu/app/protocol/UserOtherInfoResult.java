/*
 * Wraps a UserOtherInfoData as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

public class UserOtherInfoResult extends CodeData {
    public UserOtherInfoData data;
}
