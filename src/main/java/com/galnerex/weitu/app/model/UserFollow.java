package com.galnerex.weitu.app.model;

import java.util.ArrayList;

/**
 * Answer of the follow list request: status and the followed users.
 */
public class UserFollow {
	public int code;
	public String msg;
	public boolean success;
	public ArrayList<MyFollow> data;
}
