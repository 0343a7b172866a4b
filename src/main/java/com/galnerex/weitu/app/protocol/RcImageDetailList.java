/*
 * Pairs a list of RCImageDetailData entries with a sufFixKey string.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class RcImageDetailList implements Serializable {
    public String sufFixKey;
   public ArrayList<RCImageDetailData> list;
}
