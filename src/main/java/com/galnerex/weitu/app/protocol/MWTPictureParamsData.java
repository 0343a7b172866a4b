/*
 * Holds six string parameters, including num and Enable, which are also kept as strings.
 */
package com.galnerex.weitu.app.protocol;

public class MWTPictureParamsData {
	public String key;
	public String secret;
	public String num;
	public String Enable;
	public String jobs;
	public String url;
}
