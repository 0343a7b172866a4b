/*
 * Serializable pair of a title string and a description string.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class PartIntroduceData implements Serializable{
	public String title;
	public String description;
}
