/* Stand-in for the qupai video SDK (not served): scene helpers. */
package com.duanqu.qupai.stage;

import android.graphics.Matrix;

public class SceneFactory {
	/** The nine values of the matrix, row by row. */
	public static float[] getTransform(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		return values;
	}
}
