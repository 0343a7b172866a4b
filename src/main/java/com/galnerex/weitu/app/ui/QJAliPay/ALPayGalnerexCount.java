/*
 * Stand-in for the Alipay payment of coin combos. Payment is a billing service that is not
 * rebuilt here: every payment reports unpaid, and the buying screen's callback is never told of
 * success.
 */
package com.galnerex.weitu.app.ui.QJAliPay;

import android.app.Activity;

public class ALPayGalnerexCount extends WeituPay {

	public ALPayGalnerexCount(Activity activity, PaySucceedCallback callback) {
		super(activity, callback);
	}

	@Override
	public void pay(int comboId) {
		// no Alipay service: the order is not paid
		onPayResult(false);
	}
}
