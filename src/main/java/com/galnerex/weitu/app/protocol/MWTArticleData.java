/*
 * Serializable article entry with capitalised field names: caption, class, cover URLs,
 * recommendation flag, string date, subtitle, summary and link.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class MWTArticleData implements Serializable {
	public String Caption;
	public String Class;
	public String CoverUrl;
	public String HCoverUrl;
	public boolean IsRec;
	public String ReleaseDate;
	public String Subtitle;
	public String Summary;
	public String Url;
}
