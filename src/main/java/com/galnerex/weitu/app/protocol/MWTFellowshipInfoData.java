/*
 * Follow counts as nullable Integers, plus the list of followed user IDs.
 */
package com.galnerex.weitu.app.protocol;

import java.util.ArrayList;

public class MWTFellowshipInfoData {
	public Integer followerNum;
	public Integer followingNum;
	public ArrayList<String> followingUserIDs;
}
