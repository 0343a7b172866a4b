/*
 * Adds a list of TopicContent entries to the fields inherited from PaginationData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicContentData extends PaginationData implements Serializable {
	public ArrayList<TopicContent> list;
}
