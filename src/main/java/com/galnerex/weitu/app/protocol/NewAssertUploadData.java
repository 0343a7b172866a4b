/*
 * Serializable payload holding an action id and a list of AvaterData entries.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class NewAssertUploadData  implements Serializable {
	public long actionId;
	public ArrayList<AvaterData> imageUserList;
}
