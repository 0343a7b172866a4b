/*
 * Wraps a list of Present entries as the data payload on top of the fields inherited from
 * CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 礼物
 */
public class PresentResult extends CodeData implements Serializable{
    public ArrayList<Present> data;
}
