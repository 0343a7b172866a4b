/*
 * Response wrapper carrying CodeData's fields and one page of ActPicData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class ActPicResult  extends CodeData implements Serializable{
	public ActPicData data;
}
