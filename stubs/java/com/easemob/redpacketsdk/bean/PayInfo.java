/* Stand-in for the red-packet SDK (not served): the wallet's state. */
package com.easemob.redpacketsdk.bean;

public class PayInfo {
	public String balance;
}
