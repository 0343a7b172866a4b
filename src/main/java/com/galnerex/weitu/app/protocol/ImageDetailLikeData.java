package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class ImageDetailLikeData implements Serializable {
    public String avatar;
    public int id;
    public String nickName;
    public String nickname;
    public int type;
    public long creatTime;
    public boolean hasFollowed;
    public String tag;
    public String headName;
    public RcAmount amount;

    /**
     * Requires avatar, nickName, nickname, tag, headName and amount to be non-null. If any of them
     * is null, equals and hashCode throw NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ImageDetailLikeData that = (ImageDetailLikeData) o;

        // type is never compared, so two records that differ only in type are equal.
        if (id != that.id)
            return false;
        if (hasFollowed != that.hasFollowed)
            return false;
        if (creatTime != that.creatTime)
            return false;
        if (!avatar.equals(that.avatar))
            return false;
        if (!nickName.equals(that.nickName))
            return false;
        if (!nickname.equals(that.nickname))
            return false;
        if (!tag.equals(that.tag))
            return false;
        if (!headName.equals(that.headName))
            return false;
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
        // Folds the 64-bit creatTime into 32 bits by XORing its high half onto its low half.
        result = 31 * result + (int) (creatTime ^ (creatTime >>> 32));
        result = 31 * result + amount.hashCode();
        return result;
    }
}
