/*
 * Holds a plain list of CircleListData posts, with no paging fields.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleActionData implements Serializable{
	public ArrayList<CircleListData> list;
}
