package com.galnerex.weitu.app.ui.qupaicustomuidemo.utils;

/**
 * Settings of the video recorder.
 */
public class Constant {
	/**
	 * Token that the recorder SDK's authorisation service hands out. This build has no such
	 * service, so nothing sets it and QJReVideoActivity shows its authorisation tip.
	 */
	public static String accessToken;
}
