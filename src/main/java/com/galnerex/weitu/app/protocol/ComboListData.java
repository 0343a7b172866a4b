/*
 * Serializable package entry: name, integer price and qjMoney, appProductId, sort order and
 * status.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class ComboListData implements Serializable {

	public int qjMoney;
	public String name;
	public int id;
	public String appProductId;
	public int sort;
	public int price;
	public long createTime;
	public int status;

}
