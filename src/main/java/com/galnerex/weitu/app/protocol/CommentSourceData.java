/*
 * Serializable source reference; its only constructor sets tag, type and sourceId, leaving
 * sourcePage null, and sourceId is a boxed Integer that may be null.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class CommentSourceData implements Serializable{
public String tag;
public String type;
public String sourcePage;
public Integer sourceId;

public CommentSourceData(  String tag ,String type,Integer sourceId){
	this.tag=tag;
	this.type=type;
	this.sourceId=sourceId;
}

}
