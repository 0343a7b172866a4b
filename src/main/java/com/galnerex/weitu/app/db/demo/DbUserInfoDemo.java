/*
 * DbUtils entity for one stored user row, keyed by a caller-supplied user_id, with two nullable
 * flags recording whether the relation runs each way.
 */
package com.galnerex.weitu.app.db.demo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 用户信息, 用DbUtils存在数据表
 */
public class DbUserInfoDemo {

    /**
     * Because of NoAutoIncrement, the id must be set before save; DbUtils does not generate it.
     */
    @NoAutoIncrement
    @Id(column = "user_id")
    @Column(column = "user_id")
    public Long UserId;

    @Column(column = "nick_name")
    public String nickName;

    @Column(column = "avater")
    public String avatar;

    @Column(column = "following")
    public Boolean following;

    @Column(column = "follower")
    public Boolean follower;

    @Column(column = "create_time")
    public long createTime;

    @Column(column = "header_name")
    public String headerName;

    @Column(column = "type")
    public int type;

}
