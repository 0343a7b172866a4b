/* Stand-in for the red-packet SDK (not served): the SDK's payment requests. Payment is billing and is not rebuilt:
 * every request is answered unpaid, with no network call. */
package com.easemob.redpacketsdk.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easemob.redpacketsdk.RPValueCallback;

import java.util.Map;

public class PaymentLoader<T> {
	public static final String UNPAID = "unpaid";

	private RPValueCallback<T> mCallback;

	public PaymentLoader(Context context) {
	}

	public void a(RPValueCallback<T> callback) {
		mCallback = callback;
	}

	public void b(String url) {
		b(url, null);
	}

	public void b(String url, Map<String, String> params) {
		final RPValueCallback<T> callback = mCallback;
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(UNPAID, "payment is not available");
			}
		});
	}
}
