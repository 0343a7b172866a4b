/*
 * Serializable reply holding CodeData's status fields and a data list of ActivityUserData.
 */
package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动用户列表返回结果
 */
public class AcitivityUserListResult extends CodeData implements Serializable {

	public ArrayList<ActivityUserData> data;
}
