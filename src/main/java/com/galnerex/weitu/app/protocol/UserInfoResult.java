/*
 * Holds code, msg, success and a UserInfoData payload directly, without extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserInfoResult  implements Serializable {
    public int code;
    public String msg;
    public UserInfoData data;
    public boolean success;
}
