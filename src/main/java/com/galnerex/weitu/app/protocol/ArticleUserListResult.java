/*
 * Response wrapper: CodeData's fields plus ArticleUserListData, whose page field holds the paged
 * articles.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class ArticleUserListResult extends CodeData implements Serializable {

    public ArticleUserListData data;

}
