/* Stand-in for the qupai video SDK (not served): the SDK's authorisation state. No key is held here, so it stays unauthorised. */
package com.duanqu.qupai.utils;

public class Constant {
	public static boolean authStatus = false;
}
