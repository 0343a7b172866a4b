package com.galnerex.weitu.app.model;

import java.util.ArrayList;

/**
 * Answer of the fans list request: status and one page of followers.
 */
public class UserFans {
	public int code;
	public String msg;
	public boolean success;
	public FansPage data;

	public static class FansPage {
		public ArrayList<FansInfo> list;
	}
}
