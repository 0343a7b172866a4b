/* Stand-in for the umeng social SDK (not served): the error passed to a sign-in listener. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String msg) {
		super(msg);
	}
}
