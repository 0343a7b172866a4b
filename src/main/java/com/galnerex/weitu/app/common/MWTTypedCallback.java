/*
 * Callback giving a typed result on success or an MWTError on failure.
 */
package com.galnerex.weitu.app.common;

import com.galnerex.weitu.app.protocol.MWTError;

public interface MWTTypedCallback<T> {
	public void success(T result);
	public void failure(MWTError error);
}
