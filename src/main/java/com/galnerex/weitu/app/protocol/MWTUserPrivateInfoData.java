/*
 * Private contact fields and a password, all held as strings.
 */
package com.galnerex.weitu.app.protocol;

public class MWTUserPrivateInfoData {
	public String email;
	public String cellphone;
	public String password;
}
