/*
 * Builds normalized Gaussian blur weights and turns Convolve1D into complete single-pass blur
 * shaders. Gaussian1D.configure feeds the weights through setSymmetricPositive, after which
 * createVS and createFS wrap the generated convolution code with main functions.
 */
package com.duanqu.qupai.stage;

import com.duanqu.qupai.utils.MathUtil;

import java.util.Arrays;

public class ShaderGen {
	
	private static float[] getGaussian(final float _sigma, final int kernelRadius) {
		float[] gaussianCoeffs = new float[kernelRadius + 1];
		for (int i = 0; i != gaussianCoeffs.length; ++i) {
			gaussianCoeffs[i] = (float) MathUtil.gaussian(_sigma, i);
			// A weight that underflows to zero ends the kernel early, so radius is only an upper
			// bound on its length.
			if( gaussianCoeffs[i] == 0 ) {
				gaussianCoeffs = Arrays.copyOf(gaussianCoeffs, i);
				break;
			}
		}
		// Each off-centre weight is applied on both sides, hence the doubling; raw [1, 0.5] sums
		// to 2 and normalizes to [0.5, 0.25].
		float sum = gaussianCoeffs[0];
		for(int i = 1; i < gaussianCoeffs.length; ++i) {
			sum += gaussianCoeffs[i] * 2;
		}
		
		for (int i = 0; i != gaussianCoeffs.length; ++i) {
			gaussianCoeffs[i] /= sum;
		}
		
		return gaussianCoeffs;
	}
	
	public static final class Gaussian1D extends Convolve1D {

		public String textureIn = "sTexture";
		
		public void configure(float sigma, int radius, int texCoordBudget) {
			float[] weights = ShaderGen.getGaussian(sigma, radius);
			setSymmetricPositive(weights, texCoordBudget);
		}
		
		@Override
		public String createFS() {
			String main = 
			"uniform sampler2D " + textureIn + ";\n" + 
			"void main()\n"	+ 
			"{\n" +	
			"  gl_FragColor = vec4(" + name + "(" + textureIn + "), 1.0);\n" + 
			"}\n";
			
			return	"precision mediump float;\n" +
					super.createFS() + 
					main;
		}
		
		@Override
		public String createVS() {
			String main = 
					"uniform   mat4 uPositionTransform;\n" + 
					"attribute vec2 aTexCoord0;\n" + 
					"attribute vec2 aPosition;\n" + 
					"void main() {\n" + 
					"  gl_Position = uPositionTransform * vec4(aPosition, 0, 1);\n" +
					"  " + name + "(aTexCoord0);\n" +
					"}\n";
			return super.createVS() + main;
		}

	}

}
