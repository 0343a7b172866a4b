/* Stand-in for the red-packet SDK (not served): loads the wallet; answered unpaid. */
package com.easemob.redpacketsdk.b;

import android.content.Context;

public class q extends PaymentLoader<com.easemob.redpacketsdk.bean.PayInfo> {
	public q(Context context) {
		super(context);
	}
}
