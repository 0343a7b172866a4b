/*
 * Binding record linking a userId to an openId, with its own id and creation time.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class BindData implements Serializable {
	public long id;
	public long userId;
	public long createTime;
	public String openId;
}
