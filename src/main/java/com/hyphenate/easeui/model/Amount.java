/*
 * Per-user integer counters, filled by Gson as the amount field of UserInfoData.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

public class Amount implements Serializable {

	public int upload;
	public int collect;
	public int like;
	public int fans;
	public int follow;
	public int friend;
}
