/*
 * User profile with ID, names, avatar and signature, plus nested private, asset and fellowship
 * info and an isEachother flag.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.model.MWTImageInfo;

public class MWTUserData {
	public String userID;
	public String nickname;
	public String headpic;// 图片URL
	public MWTImageInfo avatarImageInfo;
	public String truename;
	public String signature;
	public MWTUserPrivateInfoData privateInfo;
	public MWTUserAssetsInfoData assetsInfo;
	public MWTFellowshipInfoData fellowshipInfo;
	public boolean isEachother;
	/**
	 * 字母
	 */
	private String firstLetter;
	/**
	 * This class never fills firstLetter itself; it stays null until setFirstLetter is called.
	 */
	public String getFirstLetter() {
		return firstLetter;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	

}
