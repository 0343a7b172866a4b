/*
 * Response object adding a NewAssertUploadData payload to the inherited CodeData fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class NewAssertUploadResult  extends CodeData implements Serializable {
	public NewAssertUploadData data;
}
