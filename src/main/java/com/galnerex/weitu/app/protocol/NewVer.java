/*
 * Response object whose payload is a single string in data, next to the inherited CodeData fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class NewVer extends CodeData implements Serializable {
	public String data;
}
