/*
 * Pairs a list of ImageDetailLikeData users with a lastIndex value.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
*  话题显示用户
*/public class TopicUserData implements Serializable {
   public ArrayList<ImageDetailLikeData> users;
   public long lastIndex;
}
