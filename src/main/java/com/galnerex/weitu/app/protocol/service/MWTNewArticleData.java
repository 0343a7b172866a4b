package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of news articles in data.page.
 */
public class MWTNewArticleData extends CodeData implements Serializable {
	public DataBean data;

	public static class DataBean implements Serializable {
		public ArrayList<Page> page;
	}
}
