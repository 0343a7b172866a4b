/*
 * Pairs a description string with a code string.
 */
package com.galnerex.weitu.app.protocol;

/**
 * 沸点
 */
public class PromoteDetail {
    public String description;
    public String code;
}
