/* Stand-in for the qupai video SDK (not served): settings of the skin smoothing filter. */
package com.duanqu.qupai.stage.resource;

public class SkinBeatifier {
	public int radius;
	public float sigma;
}
