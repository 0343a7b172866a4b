/*
 * Response wrapper holding one page of circle comments as CicleCommentListData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class CicleCommentListDataResult  extends  CodeData implements Serializable{
	public CicleCommentListData data;
    
}
