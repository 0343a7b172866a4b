/*
 * Adds a list of RcUserDataList entries to the fields inherited from PaginationData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class RcUserData extends PaginationData implements Serializable {
    public ArrayList<RcUserDataList> list;
}
