/*
 * Paged list of ArticleUserListDataInfo entries; it sits inside ArticleUserListData, which
 * ArticleUserListResult wraps.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleUserListPage  extends PaginationData implements Serializable {
    public ArrayList<ArticleUserListDataInfo> list;
}
