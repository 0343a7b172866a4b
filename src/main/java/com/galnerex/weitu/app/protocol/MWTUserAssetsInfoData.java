/*
 * Per-user counts as nullable Integers: uploaded, public, private, liked and collected assets,
 * plus down, share and lightbox.
 */
package com.galnerex.weitu.app.protocol;

public class MWTUserAssetsInfoData {
	public Integer uploadedAssetNum;
	public Integer publicAssetNum;
	public Integer privateAssetNum;
	public Integer likedAssetNum;
	public Integer collectedAssetNum;
	public Integer down;
	public Integer share;
	public Integer lightbox;
}
