package com.galnerex.weitu.app.acachemodel;

import com.galnerex.weitu.app.model.MWTNewCircle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so a circle list can be written out and read back as one object. The list is kept
 * as given, not copied.
 */
public class AcacheNewCircle implements Serializable{

	private ArrayList<MWTNewCircle> circles;

	public void setCircles(ArrayList<MWTNewCircle> circles) {
		this.circles = circles;
	}

	public ArrayList<MWTNewCircle> getCircles() {
		return circles;
	}

}
