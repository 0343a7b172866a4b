package com.galnerex.weitu.app.ui.photo;

/**
 * Settings of the current picture pick: how many pictures may be picked, and which screen asked.
 */
public class PublicWay {

	public static int num = 9;
	public static int sourceInfo;
}
