/*
 * Wraps a list of HomeClassify entries under the categories field.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.model.HomeClassify;

import java.util.ArrayList;

public class HomeClassifyResult {
    public ArrayList<HomeClassify> categories;
}
