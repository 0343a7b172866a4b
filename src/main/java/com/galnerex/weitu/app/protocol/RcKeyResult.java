/*
 * Carries a list of strings as its data payload on top of CodeData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class RcKeyResult extends CodeData implements Serializable {
   public ArrayList<String> data;
}
