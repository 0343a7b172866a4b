/*
 * Response wrapper pairing CodeData's fields with a CircleActionData list of posts.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class CircleActionResult  extends CodeData  implements Serializable{
	public CircleActionData data;
}
