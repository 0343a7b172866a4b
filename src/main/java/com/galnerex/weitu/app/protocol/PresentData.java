/*
 * Pairs a list of Present entries with an integer total.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class PresentData implements Serializable {
    public int total;
    public ArrayList<com.galnerex.weitu.app.protocol.Present> list;
}
