/*
 * Response wrapper pairing the inherited CodeData fields with one AccountData payload.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class AccountResult extends CodeData implements Serializable {
	public AccountData data;
}
