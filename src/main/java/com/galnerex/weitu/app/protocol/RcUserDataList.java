/*
 * Holds one entry linking rUserId and userId, with a count, a score and two timestamps, plus a
 * userShow object and a list of RcUserImageData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class RcUserDataList implements Serializable {
    public long id;
    public long rUserId;
    public long userId;
    public int count;
    public double score;
    public long createTime;
    public long updateTime;

   public ImageDetailLikeData userShow;
   public ArrayList<RcUserImageData> imageUser;
}
