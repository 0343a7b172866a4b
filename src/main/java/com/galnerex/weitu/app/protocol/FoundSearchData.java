/*
 * Response whose data is a list of DataBean categories, each with a display order, id, name and
 * logo, alongside CodeData's fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.List;

public class FoundSearchData extends CodeData implements Serializable {
    /**
     * data : [{"orders":1,"id":6,"name":"活动","logo":""},{"orders":2,"id":5,"name":"精选","logo":""}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * orders : 1
         * id : 6
         * name : 活动
         * logo :
         */

        public int orders;
        public int id;
        public String name;
        public String logo;
    }
}
