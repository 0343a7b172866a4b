/*
 * Serializable record of one friend-activity event, holding an action code, data type, user, time
 * and content, plus the target and the operator, with value equality over its scalar fields.
 */
package com.galnerex.weitu.app.protocol;

import android.text.TextUtils;

import java.io.Serializable;

public class FriendDynamicData implements Serializable {
    public String dataId;
    public String content;
    public int act;
    public int dataType;
    public long userId;
    public long actTime;
    // 目标用户
    public FriednDynamicTargetData target;
    // 源用户
    public ImageDetailLikeData operator;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FriendDynamicData that = (FriendDynamicData) o;

        if (act != that.act)
            return false;
        if (dataType != that.dataType)
            return false;
        if (userId != that.userId)
            return false;
        if (actTime != that.actTime)
            return false;
        if (!dataId.equals(that.dataId))
            return false;
        // Content decides equality only when both sides have non-empty text; if either is null or
        // empty, two records that match on act, dataType, userId, actTime and dataId count as
        // equal. target and operator never take part.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(that.content))
            return content.equals(that.content);
        return true;
    }

    @Override
    public int hashCode() {
        int result = act;
        result = 31 * result + dataId.hashCode();
        result = 31 * result + dataType;
        // Folds the 64-bit long into an int by XORing its high 32 bits onto its low ones, the same
        // scheme used for actTime on the next line.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (int) (actTime ^ (actTime >>> 32));
        result = 31 * result + (content == null ? 0 : content.hashCode());
        return result;
    }
}
