/*
 * Serializable record of a user who liked an image, with value equality and a matching hashCode.
 * Both methods read id, creatTime, hasFollowed, the five strings and amount, and both leave type
 * out, so two likes that differ only in type count as equal and hash alike.
 */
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
     * avatar, nickName, nickname, tag, headName and amount may be null; two null values compare
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ImageDetailLikeData that = (ImageDetailLikeData) o;

        // Primitive fields are compared first, so a mismatch there returns false before any string
        // is compared.
        if (id != that.id)
            return false;
        if (hasFollowed != that.hasFollowed)
            return false;
        if (creatTime != that.creatTime)
            return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null)
            return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null)
            return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null)
            return false;
        if (headName != null ? !headName.equals(that.headName) : that.headName != null)
            return false;
        // amount decides the result last; a non-null amount delegates to RcAmount.equals, whose
        // rules live in that class.
        return amount != null ? amount.equals(that.amount) : that.amount == null;

    }

    @Override
    public int hashCode() {
        // Builds the hash starting from avatar and folding in each further field as result = 31 *
        // result + h, where null gives 0; for example, a null avatar and id 5 give 0 then 31 * 0 +
        // 5 = 5.
        int result = avatar != null ? avatar.hashCode() : 0;
        result = 31 * result + id;
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (hasFollowed ? 1 : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (headName != null ? headName.hashCode() : 0);
        // creatTime is reduced to 32 bits by XORing its high half onto its low half before being
        // folded in.
        result = 31 * result + (int) (creatTime ^ (creatTime >>> 32));
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        return result;
    }
}
