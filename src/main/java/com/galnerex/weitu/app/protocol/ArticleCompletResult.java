package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * CodeData response with one full article, whose contents need getlist first.
 */
public class ArticleCompletResult extends CodeData implements Serializable {
    public ArticleCompletData data;
}
