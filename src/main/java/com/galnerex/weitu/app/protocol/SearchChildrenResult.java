package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sub-categories of a search category in data.list.
 */
public class SearchChildrenResult extends CodeData implements Serializable {
	public DataBean data;

	public static class DataBean implements Serializable {
		public int total;
		public ArrayList<ListBean> list;

		public static class ListBean implements Serializable {
			public long id;
			public String name;
			public String logo;
			public int imageCount;
			public String searchKey;
		}
	}
}
