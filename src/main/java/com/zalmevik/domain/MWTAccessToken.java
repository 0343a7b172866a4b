/*
 * Holds the server's token reply: user name, token value and new-user flag.
 */
package com.zalmevik.domain;

import java.io.Serializable;

/**
 * 服务器端返回的用户token信息
 */

public class MWTAccessToken implements Serializable {
    /**
     * 用户名
     */
    public String userName;
    /**
     * token值
     */
    public String tokenValue;
    /**
     * 是否新用户
     */
    public Boolean isNewUser;

    public String getTokenValue() {
        return tokenValue;
    }

    public boolean isNewUser() {
        // A missing flag counts as a new user.
        return isNewUser != null ? isNewUser : true;
    }
}
