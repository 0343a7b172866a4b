package com.galnerex.weitu.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A circle post with its likes.
 */
public class MWTNewCircle implements Serializable {
	private List<MWTCircleLike> circleLikes = new ArrayList<MWTCircleLike>();

	/** Never null. */
	public List<MWTCircleLike> getCircleLikes() {
		if (circleLikes == null) {
			circleLikes = new ArrayList<MWTCircleLike>();
		}
		return circleLikes;
	}
}
