/*
 * Completion callback: success delivers a typed result; failure delivers an MWTError.
 */
package com.galnerex.weitu.app.common;

import com.galnerex.weitu.app.protocol.MWTError;

public interface MWTCallback1<T> {
	public void success(T result);
	public void failure(MWTError error);
}
