/*
 * Asset record with owner, image info, text fields and a privacy flag, plus liker user IDs as a
 * string array, a string comment count and recent MWTCommentData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.model.MWTImageInfo;

import java.util.List;

public class MWTAssetData {
	public String assetID;
	public String ownerUserID;
	public String position;
	public MWTImageInfo imageInfo;
	public String keywords;
	public String caption;
	public String createTime;
	public String webURL;
	public String oriPic;
	public boolean privateAsset;
	
	public String[] likedUserIDs;
	public String commentNum;
	public List<MWTCommentData> latestComments;
}
