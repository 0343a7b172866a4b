/*
 * Gson target for the user info response: status code, payload and message.
 */
package com.hyphenate.easeui.model;

public class UserOtherInfoResult {

	public int code;
	public UserOtherInfoData data;
	public String msg;
	public boolean success;

}
