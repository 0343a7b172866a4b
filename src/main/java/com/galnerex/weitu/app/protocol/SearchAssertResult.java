/*
 * Wraps a list of SearchAssertData without extending CodeData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAssertResult implements Serializable {
   public ArrayList<SearchAssertData> data;
}
