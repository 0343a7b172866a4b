/*
 * Holds a topic's name, logo, introduce text, post and user counts and creation time, along with a
 * list of TopicDetail entries.
 */
package com.galnerex.weitu.app.protocol;

import java.util.List;

public class TopicDetailData {
    public int id;
    public String name;
    public String logo;
    public String introduce;
    public int postCount;
    public int userCount;
    public long creatTime;

    public List<TopicDetail> list;

}
