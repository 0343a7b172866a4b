/*
 * Gson target for the data payload: the user's profile plus a followed flag.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

public class UserOtherInfoData implements Serializable {

	public UserInfoData user;
	public boolean followed;
}
