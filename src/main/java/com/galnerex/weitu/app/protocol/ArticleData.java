/*
 * Article detail response: CodeData's fields plus a DataBean holding the author, whether the
 * viewer liked the article, the article itself and a list of related articles. ArticleInfoBean and
 * RcArticleList have nearly the same fields, and both store coverUrl as one comma-separated string
 * that spliturl breaks into separate URLs.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleData extends CodeData implements Serializable {
    public DataBean data;

    public static class DataBean {

        public UserBean user;
        public boolean hasLikedArticle;
        public ArticleInfoBean articleInfo;
        public ArrayList<RcArticleList> rcArticleList;

        public static class UserBean {

            public int id;
            public String nickName;
            public String avatar;
            public boolean hasFollowed;
        }

        public static class ArticleInfoBean {

            public int userArticleId;
            public String title;
            public int id;
            public String summary;
            public int categoryId;
            public long creatTime;
            public String source;
            public String coverUrl;
            public int viewCount;
            public int likeCount;
            public int userId;
            public String categoryName;

            /**
             * Splits coverUrl on commas, so "a.jpg,b.jpg" gives two entries and a URL without
             * commas gives a one-element array; a null coverUrl throws NullPointerException.
             */
            public String[] spliturl() {
                return coverUrl.split(",");
            }

        }


        public static class RcArticleList {
            /**
             * id is a long here but an int in ArticleInfoBean.
             */
            public long id;
            public int userArticleId;
            public String title;
            public String summary;
            public int categoryId;
            public long creatTime;
            public String source;
            public String coverUrl;
            public int viewCount;
            public int likeCount;
            public int userId;
            public String categoryName;

            /**
             * Same comma split as ArticleInfoBean.spliturl, with the same requirement that
             * coverUrl is not null.
             */
            public String[] spliturl() {
                return coverUrl.split(",");
            }
        }

    }
}
