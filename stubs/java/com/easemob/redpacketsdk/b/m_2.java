/* Stand-in for the red-packet SDK (not served): updates a withdrawal card; answered unpaid. */
package com.easemob.redpacketsdk.b;

import android.content.Context;

public class m_2 extends PaymentLoader<String> {
	public m_2(Context context) {
		super(context);
	}
}
