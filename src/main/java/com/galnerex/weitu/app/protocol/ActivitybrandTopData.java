/*
 * Pair of a cover image URL and a source URL; unlike most records here, this class is not
 * Serializable.
 */
package com.galnerex.weitu.app.protocol;

public class ActivitybrandTopData {
	public String coverUrl;
	public String source_url;
}
