package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of comments on an article; data.total counts all of them.
 */
public class ArticleComonList extends CodeData implements Serializable {
	public DataBean data;

	public static class DataBean implements Serializable {
		public int total;
		public ArrayList<ListBean> list;

		public static class ListBean implements Serializable {
			public int userId;
			public String nickname;
			public String avatar;
			public String comment;
			public long time;
		}
	}
}
