/*
 * Requests wallet data: each load creates a new q, attaches the caller's PayInfo callback, and
 * passes q.b a fixed URL with no parameters.
 */
package com.easemob.redpacketsdk.a.a;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.a.WalletLoader;
import com.easemob.redpacketsdk.b.q;
import com.easemob.redpacketsdk.bean.PayInfo;

public class PayInfoLoader implements WalletLoader {
	
	private Context context;
	private RPValueCallback<PayInfo> callback;
	
	public PayInfoLoader(Context context,
			RPValueCallback<PayInfo> callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void load() {
		// Because every call uses a new q, no state carries over between loads.
		q loader = new q(context);
		loader.a(callback);
	    loader.b("https://rpv2.easemob.com/api/hongbao/wallet");
	}
}
