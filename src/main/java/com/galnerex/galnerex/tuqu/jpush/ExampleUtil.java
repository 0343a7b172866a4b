package com.galnerex.galnerex.tuqu.jpush;

/**
 * Helpers of the push handling.
 */
public class ExampleUtil {

	/** True for null, empty or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
