package com.galnerex.weitu.app.common;

import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.regex.Pattern;

/**
 * Checks of user input on the sign-up and upload screens.
 */
public class MWTUtils {

	// Mainland mobile numbers: 11 digits starting with 13 to 19
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isValidCellphoneNumber(String number) {
		return number != null && CELLPHONE.matcher(number.trim()).matches();
	}

	public static boolean isFastDoubleClick() {
		return SystemUtils.isFastDoubleClick();
	}
}
