/*
 * Submits a red packet: a first hands the info's string form to b.a, then builds a parameter map
 * from the RedPacketInfo and passes it with a fixed URL to a new x that carries the caller's
 * callback.
 */
package com.easemob.redpacketsdk.a.a;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.a.w;
import com.easemob.redpacketsdk.b.x;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.utils.b;

import java.util.HashMap;

public class RedPacketSender implements w {
	
	private Context context;
	private RPValueCallback<String> callback;
	
	
	public RedPacketSender(Context context, RPValueCallback<String> callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void a(RedPacketInfo info) {
		b.a("SendPacketParams", info.toString());
	    x loader = new x(context);
	    loader.a(callback);
	    HashMap params = new HashMap();
	    params.put("ID", info.moneyID);
	    params.put("Amount", info.moneyAmount);
	    params.put("Message", info.moneyGreeting);
	    params.put("PayPwd", info.payPwd);
	    params.put("Nickname", info.fromNickName);    
	    // TextUtils.isEmpty is true for null as well as an empty string, so a missing avatar is
	    // sent as the literal none.
	    params.put("Avatar", TextUtils.isEmpty(info.fromAvatarUrl) ? "none" : info.fromAvatarUrl);
	    params.put("BillRef", info.tradeNo);
	    // group packets (chat type other than single chat) carry group fields
	    if (info.chatType != 1) {
	      params.put("GroupId", info.toGroupId);
	      params.put("Count", "" + info.totalCount);
	      params.put("Type", info.groupMoneyType);
	    }
	    // Recipient is added in both cases; for chatType 1 the map carries no GroupId, Count or
	    // Type keys.
	    params.put("Recipient", info.toUserId);
	    loader.b("https://rpv2.easemob.com/api/hongbao/send", params);
	}
}
