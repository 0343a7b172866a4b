/*
 * Response whose boolean data flag sits beside the status fields inherited from CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class HasBindWX extends CodeData implements Serializable {
	public boolean data;
}
