/*
 * Serializable holder for the image id that a report is filed against.
 */
package com.galnerex.weitu.app.common;

import java.io.Serializable;

public class ReportData implements Serializable{

	public long imageId;
	public ReportData(long imageId)
	{
		this.imageId = imageId;
	}
}
