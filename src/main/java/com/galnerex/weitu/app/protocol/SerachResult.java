/*
 * Wraps a list of SerachReltItem entries.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class SerachResult implements Serializable {
    public ArrayList<com.galnerex.weitu.app.protocol.SerachReltItem> list;
}
