/*
 * Response declaring its own code, msg and success fields around a LikedList payload.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class LikedPic implements Serializable{
	public int code;
	public LikedList data;	
	public String msg;
	public boolean success;
}
