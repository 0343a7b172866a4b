/*
 * Carries one TopicDetailData on top of the fields inherited from CodeData, and is Serializable.
 */
package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.TopicDetailData;

import java.io.Serializable;

public class TopicDetailResult extends CodeData implements Serializable{
    public TopicDetailData data;
}
