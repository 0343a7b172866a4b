/*
 * Keeps one lazily created shared instance whose public list of image detail data callers set and
 * read.
 */
package com.galnerex.weitu.app.ui.home;

import com.galnerex.weitu.app.protocol.RCImageDetailData;

import java.util.ArrayList;

public class ActListData {
	private static ActListData actListData;

	public static ActListData getActListData() {
		if (actListData == null) {
			actListData = new ActListData();
		}
		return actListData;
	}

	public ArrayList<RCImageDetailData> mFoundListData;

}
