/*
 * Serializable text block with title, subtitle, button label and target URL.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class AdvText1Data implements Serializable{

	public String title;
	public String button;
	public String subtitle;
	public String url;
}
