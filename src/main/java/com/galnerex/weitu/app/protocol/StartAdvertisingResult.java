/*
 * Wraps a list of StartAdvertisingData as its data payload, extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.util.ArrayList;

public class StartAdvertisingResult extends CodeData {
    public ArrayList<StartAdvertisingData> data;
}
