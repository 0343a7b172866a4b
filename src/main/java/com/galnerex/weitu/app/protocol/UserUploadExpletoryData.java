package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a user's uploaded pictures.
 */
public class UserUploadExpletoryData extends PaginationData implements Serializable {
	public ArrayList<UserUploadData> list;
}
