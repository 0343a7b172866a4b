/*
 * Serializable wrapper around a list of PromoteData entries.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 沸点
 */
public class PromoteLog implements Serializable {
    public ArrayList<PromoteData> list;
}
