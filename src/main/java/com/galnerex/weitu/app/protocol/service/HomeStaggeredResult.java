package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.HomeStaggeredData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pictures of the home page's bottom grid in data.
 */
public class HomeStaggeredResult extends CodeData implements Serializable {
	public ArrayList<HomeStaggeredData> data;
}
