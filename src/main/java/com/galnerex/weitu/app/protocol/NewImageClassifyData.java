/*
 * Serializable tree node: each entry holds its id, parentId, display fields and counts, plus a
 * children list of the same type, so nesting has no fixed depth.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class NewImageClassifyData implements Serializable{
	public int id;
	public int parentId;
	public String name;
	public String image;
	public int tag;
	public int orders;
	public long imageCount;
	public ArrayList<NewImageClassifyData> children;
}
