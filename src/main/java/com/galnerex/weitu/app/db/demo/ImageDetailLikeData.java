/*
 * Serializable value object for a user entry; equals and hashCode use the same fields, so equal
 * objects hash alike.
 */
package com.galnerex.weitu.app.db.demo;

import java.io.Serializable;

public class ImageDetailLikeData implements Serializable {
    public String avatar;

    public int    id;

    public int type;

    public String nickName;

    public String nickname;

    public boolean hasFollowed;

    public String tag;

    public String headName;

    public long creatTime;

    public RcAmount amount;

    /**
     * Compares every field except type, so two entries that differ only in type are equal. The
     * reference fields are compared with equals on this object's values, so avatar, nickName,
     * nickname, tag, headName and amount must be non-null here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageDetailLikeData that = (ImageDetailLikeData) o;

        if (id != that.id) return false;
        if (hasFollowed != that.hasFollowed) return false;
        if (creatTime != that.creatTime) return false;
        if (!avatar.equals(that.avatar)) return false;
        if (!nickName.equals(that.nickName)) return false;
        if (!nickname.equals(that.nickname)) return false;
        if (!tag.equals(that.tag)) return false;
        if (!headName.equals(that.headName)) return false;
        return amount.equals(that.amount);

    }

    @Override
    public int hashCode() {
        int result = avatar.hashCode();
        result = 31 * result + id;
        result = 31 * result + nickName.hashCode();
        result = 31 * result + nickname.hashCode();
        result = 31 * result + (hasFollowed ? 1 : 0);
        result = 31 * result + tag.hashCode();
        result = 31 * result + headName.hashCode();
        // Folds the long into an int by XOR-ing its high and low 32 bits, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (creatTime ^ (creatTime >>> 32));
        result = 31 * result + amount.hashCode();
        return result;
    }
}
