/*
 * Completion callback: success carries no value; failure carries an MWTError.
 */
package com.galnerex.weitu.app.common;

import com.galnerex.weitu.app.protocol.MWTError;

public interface MWTCallback {
	public void success();
	public void failure(MWTError error);
}
