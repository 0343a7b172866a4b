/*
 * Wraps a list of UserLogData as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class UserLogResult  extends CodeData implements Serializable {
    public ArrayList<UserLogData> data;
}
