package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * One article entry of a news page.
 */
public class Page implements Serializable {
	public long id;
	public String title;
	public String subtitle;
	public String summary;
	public String coverUrl;
	public String source;
	public long creatTime;
}
