package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One home page block: its name ("lbt" for the carousel), layout style, caption, the source it
 * links to (sourceType such as "manual", "search", "activity" or "advertis", with sourceData) and
 * its entries in data.
 */
public class HomeIndexResult implements Serializable {
	public String name;
	public int style;
	public String introduce;
	public String sourceType;
	public String sourceData;
	public ArrayList<HomeIndexData> data;
}
