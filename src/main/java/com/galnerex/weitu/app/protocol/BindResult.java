/*
 * Response wrapper carrying one BindData with CodeData's fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class BindResult extends CodeData implements Serializable {
	public BindData data;
}
