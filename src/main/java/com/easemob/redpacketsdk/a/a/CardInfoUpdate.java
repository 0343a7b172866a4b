/*
 * Sends a bank card's withdrawal details: each call to a creates a new m_2, gives it the caller's
 * callback, and passes it a fixed URL plus a map built from the WithdrawInfo.
 */
package com.easemob.redpacketsdk.a.a;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.a.i;
import com.easemob.redpacketsdk.b.m_2;
import com.easemob.redpacketsdk.bean.WithdrawInfo;

import java.util.HashMap;

public class CardInfoUpdate implements i{
	private RPValueCallback<String> callback;
	private Context context;
	
	public CardInfoUpdate(Context context,
			RPValueCallback<String> callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void a(WithdrawInfo cardInfo) {
		m_2 loader = new m_2(context);
		loader.a(callback);
		// Fields missing on the WithdrawInfo go in as null values, which HashMap accepts.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CardId", cardInfo.bankCardId);
		params.put("Province", cardInfo.province);
		params.put("City", cardInfo.city);
		params.put("BankBranchName", cardInfo.branchName);
		params.put("BankBranchCode", cardInfo.branchCode);
		loader.b("https://rpv2.easemob.com/api/hongbao/payment/update-card-info", params);
	}
}
