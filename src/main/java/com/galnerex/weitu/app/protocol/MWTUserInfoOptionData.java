/*
 * Option lists for profile fields, each a list of ID and name pairs; area entries also carry a
 * ParentID.
 */
package com.galnerex.weitu.app.protocol;

import java.util.List;

public class MWTUserInfoOptionData {

	public List<Dict> DictFavorite;
	public List<Dict> DictConstellation;
	public List<Dict> DictOccupation;
	public List<Dict> DictDecade;
	public List<Dict> DictMarriage;
	public List<DictArea> DictArea;

	/**
	 * Inner, non-static classes, so their instances belong to an enclosing MWTUserInfoOptionData.
	 */
	public class DictArea {
		public String DictId;
		public String DictName;
		public String ParentID;
	}

	public class Dict {
		public String DictId;
		public String DictName;
	}

}
