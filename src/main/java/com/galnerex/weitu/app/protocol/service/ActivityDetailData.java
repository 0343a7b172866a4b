/*
 * Serializable activity detail with counts, dates and top image and user lists. setUrlList builds
 * urls from the comma-separated fullLogoUrl and reads nothing else, so call it after fullLogoUrl
 * is set.
 */
package com.galnerex.weitu.app.protocol.service;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动详细信息
 */
public class ActivityDetailData implements Serializable {

	/**
	 * 活动id
	 */
	public Integer id;
	/**
	 * 活动名称
	 */
	public String name;
	/**
	 * 摘要
	 */
	public String summary;
	/**
	 * 活动简介
	 */
	public String introduce;
	/**
	 * 标签
	 */
	public String tag;
	/**
	 * Logo地址
	 */
	public String logoUrl;
	/**
	 * Logo截图(3张图，后台用逗号线分分割)
	 */
	public String fullLogoUrl;
	/**
	 * 活动开始时间
	 */
	public Long beginDate;
	/**
	 * 活动结束时间
	 */
	public Long endDate;
	/**
	 * 参加人数
	 */
	public Integer userCount;
	/**
	 * 照片数量
	 */
	public Integer imageCount;
	/**
	 * 排序
	 */
	public Integer orders;
	/**
	 * 创建时间
	 */
	public Long creatTime;
	/**
	 * 是否分组，0：不分组（页面显示 全部作品）；1：分组（页面显示 参赛作品）
	 */
	public int partFlag;

	public ArrayList<ActivityImageInfo> topImageList;
	/**
	 * 排行榜（人员）
	 */
	public ArrayList<ActivityUserData> topUserList;

	/**
	 * Filled by setUrlList; when fullLogoUrl is null or empty it keeps whatever value it already
	 * had, which may be null.
	 */
	public ArrayList<String> urls;

	public void setUrlList() {
		if (!TextUtils.isEmpty(fullLogoUrl)) {
			urls = new ArrayList<String>();
			// String.split drops trailing empty pieces, so "a,b," gives [a,b], while "a,b,c" gives
			// [a,b,c].
			String[] urlsStrig = fullLogoUrl.split(",");
			for (int i = 0; i < urlsStrig.length; i++) {
				urls.add(urlsStrig[i]);
			}
			// Exactly two entries are doubled, so [a,b] becomes [a,b,a,b]; one entry, or three and
			// more, stay as split.
			if (urls.size() > 1 && urls.size() < 3) {
				urls.addAll(urls);
			}
		}
	}

}
