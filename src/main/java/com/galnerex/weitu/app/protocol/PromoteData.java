/*
 * Holds one promote entry: an id, an item name, a creation timestamp and a detail string.
 */
package com.galnerex.weitu.app.protocol;

/**
 * 沸点
 */
public class PromoteData {
    public int id;
    public String promoteItemName;
    public long createTime;
    public String detail;
}
