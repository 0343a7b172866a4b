/*
 * Pairs a UserInfoData with a followed flag.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserOtherInfoData implements Serializable{

    public boolean followed;
    public UserInfoData user;
}
