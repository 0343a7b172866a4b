/*
 * CodeData response whose Url and ShowWeb start as empty strings and whose PushKey starts as null.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

public class POPresult extends CodeData {
	public String Url = "";
	public String PushKey;
	public String ShowWeb = "";
}
