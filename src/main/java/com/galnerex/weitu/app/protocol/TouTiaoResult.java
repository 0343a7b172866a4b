/*
 * Models a response made of code, msg and success plus a DataBean, which holds a load-more cursor
 * and ResultBean items, each carrying a UserBean. The nested classes are static, so each can be
 * created without an outer instance.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.List;

public class TouTiaoResult implements Serializable {

    public int code;
    public String msg;
    public DataBean data;
    public boolean success;

    public static class DataBean {

        public long loadMoreCursorIndex;
        public List<ResultBean> result;

        public static class ResultBean {

            public long id;
            public String title;
            public int userId;
            public String coverUrl;
            public String coverUrlId;
            public long creatTime;
            public String source;
            public int type;
            public UserBean user;
            public boolean hasFollowUser;

            /**
             * Splits coverUrl on commas, and coverUrl must be non-null; trailing empty parts are
             * dropped, so "a,b," gives [a, b] while "a,,b" keeps its empty middle.
             */
            public String[] spliturl() {
                return coverUrl.split(",");
            }

            /**
             * Splits coverUrlId the same way, with the same non-null precondition.
             */
            public String[] splitid() {
                return coverUrlId.split(",");
            }

            public static class UserBean {

                public int id;
                public String nickName;
                public String avatar;
                public boolean hasFollowed;
            }
        }
    }
}
