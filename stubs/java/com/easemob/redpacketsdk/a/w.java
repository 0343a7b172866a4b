/* Stand-in for the red-packet SDK (not served): sends a red packet. */
package com.easemob.redpacketsdk.a;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

public interface w {
	void a(RedPacketInfo info);
}
