/*
 * Wraps a TopicUserData as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 个人的话题项
 */
public class TopUsersResult extends CodeData implements Serializable {
    public TopicUserData data;
}
