/*
 * Receives ImageUploadUtils results: all uploaded AvaterData, or an error code and message.
 */
package com.galnerex.weitu.app.utils;

import com.galnerex.weitu.app.protocol.AvaterData;

import java.util.ArrayList;

public interface OnImageUploadUtilsListener {
	public void onSuccess(ArrayList<AvaterData> data);
	public void onFailure(int type,String errormsg);
}
