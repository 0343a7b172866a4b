/*
 * Holds code, msg, success and a UserLoginData payload, without extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserLoginResult implements Serializable {
    public int code;
    public String msg;
    public UserLoginData data;
    public boolean success;
}
