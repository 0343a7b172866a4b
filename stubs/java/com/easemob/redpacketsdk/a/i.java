/* Stand-in for the red-packet SDK (not served): updates a withdrawal card. */
package com.easemob.redpacketsdk.a;

import com.easemob.redpacketsdk.bean.WithdrawInfo;

public interface i {
	void a(WithdrawInfo info);
}
