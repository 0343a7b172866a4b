/*
 * Response carrying friend-activity events alongside the status fields it inherits from CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendDynamicResult extends CodeData implements Serializable {
    public ArrayList<FriendDynamicData> data;
}
