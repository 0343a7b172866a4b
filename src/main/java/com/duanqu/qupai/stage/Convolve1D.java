/*
 * Generates a matching pair of GLSL vertex and fragment snippets for a symmetric one-dimensional
 * convolution along (stepX, stepY). setSymmetricPositive must run first: it copies the one-sided
 * weights, folds adjacent taps into bilinear pairs, and fills the offset table that both
 * generators read. createVS precomputes up to the budgeted number of sample coordinates as
 * varyings, and createFS samples those and derives any remaining coordinates from the first
 * varying.
 */
package com.duanqu.qupai.stage;

import java.util.Locale;

public class Convolve1D {

	
	private int _TexCoordArrayBudget;

	private float[] _Coeffs; // oprimize to half if symetric
	private float[] _Offsets;
	
	public String name = "Convolve1D";
	
	public String vTexCoord = "vConvolve1DTexCoord";
	
	public String interfacePrecision = "";
	public String colorPrecision = "mediump";
	
	public float stepX = 1f;
	public float stepY = 0f;
	
	
	public void setSymmetricPositive(float[] coeffs, int texCoordBudget) {
		_Offsets = new float[coeffs.length];
		// Only the clone is rewritten by the optimization, so the caller's array keeps its
		// original weights.
		_Coeffs = coeffs.clone();
		_TexCoordArrayBudget = texCoordBudget;
		optimizeSymmetricPositive(_Coeffs, _Offsets);
	}

	public String createVS() {

		int length = getTexCoordArrayLength();
		StringBuilder buf = new StringBuilder();
		
		// The varying must be declared identically (name, precision, length) in both shaders for
		// them to link, which is why createFS emits the same line.
		buf.append("varying " + interfacePrecision + " vec2 " + vTexCoord + "[" + length + "];\n");
		buf.append("void " + name + "(vec2 o)\n");
		buf.append("{\n");
		for(int i = 0; i != length; ++i) {
			float offset = _Offsets[i];
			String snippet = 
			"  " + vTexCoord + "[" + i + "] = o + vec2(" + String.format(Locale.US, "%f", offset * stepX) + ", " + String.format(Locale.US, "%f", offset * stepY) + ");\n";
			buf.append(snippet);
		}
		buf.append("}\n");
		return buf.toString();
	}
	

	public String createFS() {
		int length = getTexCoordArrayLength();
		StringBuilder buf = new StringBuilder();
		buf.append("varying " + interfacePrecision + " vec2 " + vTexCoord + "[" + length + "];\n");
		buf.append(colorPrecision + " vec3 " + name + "(" + colorPrecision + " sampler2D sampler)\n");
		buf.append("{\n");
		buf.append("  " + colorPrecision +" vec3 color = vec3(0.0, 0.0, 0.0);\n");
		int i = 0;
		for(i = 0; i != length; ++i) {
			String l = String.format(Locale.US, "%f", _Coeffs[i]);
			String r = vTexCoord + "[" + i + "]";
			String snippet = 
			"  color += texture2D(sampler, " + r + ").rgb * " + l + ";\n";
			buf.append(snippet);
		}
		// Taps past the varying budget are sampled at vTexCoord[0] shifted by their distance from
		// offsets[0], because vTexCoord[0] already holds o plus offsets[0] times the step.
		for(; i < _Offsets.length; ++i) {
			float coeff = _Coeffs[i];
			float offset = _Offsets[i] - _Offsets[0];
			String c = String.format(Locale.US, "%f", coeff);
			String x = String.format(Locale.US, "%f", offset * stepX);
			String y = String.format(Locale.US, "%f", offset * stepY);
			String v = vTexCoord + "[" + 0 + "]" + " + vec2(" + x + "," + y + ")";
			String snippet = 
			"  color += texture2D(sampler, " + v + ").rgb * " + c + ";\n";
			buf.append(snippet);
		}
		
		buf.append("  return color;\n");
		buf.append("}\n");
		return buf.toString();
	}


	private	int	getTexCoordArrayLength() {
		return Math.min(_TexCoordArrayBudget, _Offsets.length);
	}

	/**
	 * Turns one-sided weights (centre first) into paired bilinear taps. For [0.4, 0.2, 0.1] the
	 * centre keeps offset 0, and the pair becomes weight 0.3 at offsets 1.333 and -1.333, so 0.4 +
	 * 2*0.3 still equals 0.4 + 2*(0.2 + 0.1).
	 */
	private static void optimizeSymmetricPositive(final float[] coeffs, final float[] offsets) {
		
		int i = 0;

		// With an even length there is no lone centre tap, so the centre weight is halved and
		// paired with index 1; [0.5, 0.25] gives weight 0.5 at offsets 0.5 and -0.5.
		if (coeffs.length % 2 == 0) {
			coeffs[0] /= 2f;
		}
		else {
			offsets[i++] = 0f;
		}

		for (; i < coeffs.length; i += 2) {
			float next = coeffs[i + 1];
			float sum = coeffs[i] + next;
			coeffs[i] = coeffs[i + 1] = sum;
			// The offset falls between texels i and i+1, nearer the heavier one, so one linearly
			// filtered fetch returns their weighted sum.
			offsets[i] = i + next / sum;
			offsets[i + 1] = - offsets[i];
		}
	}

}
