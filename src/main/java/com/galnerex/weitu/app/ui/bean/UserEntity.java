package com.galnerex.weitu.app.ui.bean;

import java.io.Serializable;

/**
 * The last login name, kept to prefill the login form.
 */
public class UserEntity implements Serializable {

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
