// Stand-in for the Hyphenate chat SDK's EMCallBack: result callback of an SDK call.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
