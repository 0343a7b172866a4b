/*
 * Holds a success flag, a message and a list of search asset entries.
 */
package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.SearchAssertData;

import java.util.ArrayList;

public class SearchData {
    public boolean           success;
    public String            msg;
    public ArrayList<SearchAssertData> data;
}
