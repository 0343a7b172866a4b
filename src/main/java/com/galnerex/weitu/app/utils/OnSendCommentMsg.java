/*
 * Callback taking a comment text, a time and a location value.
 */
package com.galnerex.weitu.app.utils;

/**
 * 
 *（添加评论借口）
 *
 */
public interface OnSendCommentMsg {	
	public void onPresentListener(String context,long time,int location);
}
