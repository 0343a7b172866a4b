/*
 * Wrapper holding one ArticleUserListPage under the page field.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class ArticleUserListData implements Serializable {
    public ArticleUserListPage page;
}
