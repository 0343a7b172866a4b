package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home page's blocks in data, in display order.
 */
public class HomeIndexVoReusult extends CodeData implements Serializable {
	public ArrayList<HomeIndexResult> data;
}
