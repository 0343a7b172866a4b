/*
 * An EaseUser whose username is stored lowercased; a null name throws.
 */
package com.zalmevik.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
