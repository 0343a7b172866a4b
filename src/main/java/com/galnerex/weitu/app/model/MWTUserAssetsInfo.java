package com.galnerex.weitu.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's pictures by kind. Kinds the server has not listed stay empty.
 */
public class MWTUserAssetsInfo {
	private final List<MWTAsset> uploadedAssets = new ArrayList<MWTAsset>();
	private final List<MWTAsset> collectedAssets = new ArrayList<MWTAsset>();
	private final List<MWTAsset> likedAssets = new ArrayList<MWTAsset>();
	private final List<MWTAsset> downloadedAssets = new ArrayList<MWTAsset>();
	private final List<MWTAsset> sharedAssets = new ArrayList<MWTAsset>();

	public List<MWTAsset> getUploadedAssets() {
		return uploadedAssets;
	}

	public List<MWTAsset> getCollectedAssets() {
		return collectedAssets;
	}

	public List<MWTAsset> getLikedAssets() {
		return likedAssets;
	}

	public List<MWTAsset> getDownloadedAssets() {
		return downloadedAssets;
	}

	public List<MWTAsset> getSharedAssets() {
		return sharedAssets;
	}
}
