/*
 * Holds one stored message record: the sender, time, act, text and data type, plus the url, size
 * and imageUserId fields used for image data. Equality and hashing use the same ten fields and
 * leave out url and imageUserId, so two records that differ only in those two compare equal and
 * collapse into one entry in a HashSet.
 */
package com.hyphenate.easeui.domain;

import java.io.Serializable;

public class DbMessageDemo implements Serializable {
    public String avater;//用户头像
    public String name;//用户名称
    public long userId;//用户ID
    public long createTime;//时间
    public int act;
    public String message;

    public int dataType;
    public long circleId;//回复的圈子ID
    public String url;
    public int width;//图片的宽
    public int height;//图片的高
    public long imageUserId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DbMessageDemo that = (DbMessageDemo) o;

        if (userId != that.userId) return false;
        if (createTime != that.createTime) return false;
        if (act != that.act) return false;
        if (dataType != that.dataType) return false;
        if (circleId != that.circleId) return false;
        if (width != that.width) return false;
        if (height != that.height) return false;
        // A null string equals only another null string.
        if (avater != null ? !avater.equals(that.avater) : that.avater != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return message != null ? message.equals(that.message) : that.message == null;

    }

    @Override
    public int hashCode() {
        int result = avater != null ? avater.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // Each long is folded by XOR-ing its high and low halves: userId 0x100000005 gives
        // 0x100000004, which casts to int 4.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + act;
        result = 31 * result + dataType;
        result = 31 * result + (int) (circleId ^ (circleId >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
