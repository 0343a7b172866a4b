/* Stand-in for the red-packet SDK (not served): sends a red packet; answered unpaid. */
package com.easemob.redpacketsdk.b;

import android.content.Context;

public class x extends PaymentLoader<String> {
	public x(Context context) {
		super(context);
	}
}
