/*
 * Plain holder of an id and name, logo and introduce strings.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

/**
 * 话题列表项
 */
public class TalkListItem implements Serializable {
	public int id;
	public String name;
	public String logo;
	public String introduce;

}
