/* Stand-in for the qupai video SDK (not served): math helpers. */
package com.duanqu.qupai.utils;

public class MathUtil {
	/** Value of the normal density with the given sigma at x. */
	public static double gaussian(float sigma, int x) {
		return Math.exp(-(x * x) / (2.0 * sigma * sigma)) / (Math.sqrt(2 * Math.PI) * sigma);
	}
}
