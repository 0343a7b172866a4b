/* Stand-in for the red-packet SDK (not served): the answer of a wallet request. */
package com.easemob.redpacketsdk;

public interface RPValueCallback<T> {
	void onSuccess(T value);

	void onError(String code, String message);
}
