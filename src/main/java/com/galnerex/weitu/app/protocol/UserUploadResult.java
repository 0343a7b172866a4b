/*
 * Holds code, msg, success and a UserUploadExpletoryData payload, without extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserUploadResult implements Serializable {
    public int code;
    public String msg;
    public UserUploadExpletoryData data;
    public boolean success;
}
