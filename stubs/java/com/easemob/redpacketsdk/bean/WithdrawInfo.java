/* Stand-in for the red-packet SDK (not served): a bank card for withdrawals. */
package com.easemob.redpacketsdk.bean;

public class WithdrawInfo {
	public String bankCardId;
	public String province;
	public String city;
	public String branchName;
	public String branchCode;
}
