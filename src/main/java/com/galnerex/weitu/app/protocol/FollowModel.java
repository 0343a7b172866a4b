/*
 * Serializable follow entry with value equality: equals and hashCode use the same seven fields, so
 * equal objects hash alike, while type is left out of both.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class FollowModel implements Serializable {
    public long creatTime;
    public String headerName;
    public int id;
    public boolean meFollowed;
    public String nickName;
    public int type;
    public long userId;
    public String userUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain FollowModel.
        if (o == null || getClass() != o.getClass()) return false;

        FollowModel that = (FollowModel) o;

        if (creatTime != that.creatTime) return false;
        if (id != that.id) return false;
        if (userId != that.userId) return false;
        if (meFollowed != that.meFollowed) return false;
        // Null-aware string check: two null headerNames count as equal, and null against non-null
        // counts as unequal.
        if (headerName != null ? !headerName.equals(that.headerName) : that.headerName != null)
            return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        return userUrl != null ? userUrl.equals(that.userUrl) : that.userUrl == null;

    }

    @Override
    public int hashCode() {
        int result = headerName != null ? headerName.hashCode() : 0;
        // Folds the 64-bit value into an int by XORing its high half onto its low half; each field
        // is mixed into the result with a multiplier of 31.
        result = 31 * result + (int) (creatTime ^ (creatTime >>> 32));
        result = 31 * result + id;
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        // A boolean field contributes 1 for true and 0 for false.
        result = 31 * result + (meFollowed ? 1 : 0);
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (userUrl != null ? userUrl.hashCode() : 0);
        return result;
    }
}
