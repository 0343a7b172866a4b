/*
 * Carries a list of TopicContent on top of CodeData; data starts as an empty list rather than
 * null.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 针对话题
 */
public class TopicContentResult extends CodeData implements Serializable {
	public ArrayList<TopicContent> data = new ArrayList<TopicContent>();
}
