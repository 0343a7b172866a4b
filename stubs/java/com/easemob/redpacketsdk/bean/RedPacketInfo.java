/* Stand-in for the red-packet SDK (not served): a red packet to send. */
package com.easemob.redpacketsdk.bean;

public class RedPacketInfo {
	public String moneyID;
	public String moneyAmount;
	public String moneyGreeting;
	public String payPwd;
	public String fromNickName;
	public String fromAvatarUrl;
	public String tradeNo;
	public int chatType;
	public String toGroupId;
	public int totalCount;
	public String groupMoneyType;
	public String toUserId;

	@Override
	public String toString() {
		return "RedPacketInfo{id=" + moneyID + ", amount=" + moneyAmount + ", to=" + toUserId + ", group=" + toGroupId + "}";
	}
}
