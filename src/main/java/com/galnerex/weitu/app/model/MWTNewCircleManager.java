package com.galnerex.weitu.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the circle posts loaded so far.
 */
public class MWTNewCircleManager {
	private static MWTNewCircleManager mInstance;
	private final List<MWTNewCircle> mCircles = new ArrayList<MWTNewCircle>();

	private MWTNewCircleManager() {
	}

	public static synchronized MWTNewCircleManager getInstance() {
		if (mInstance == null) {
			mInstance = new MWTNewCircleManager();
		}
		return mInstance;
	}

	public List<MWTNewCircle> getCircles() {
		return mCircles;
	}
}
