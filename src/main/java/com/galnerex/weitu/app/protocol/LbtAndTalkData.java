package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.HomeIndexResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专题列表轮播图
 */
public class LbtAndTalkData implements Serializable {
	// 轮播图
	public ArrayList<HomeIndexResult> lbt;
	// 话题列表
	public ArrayList<TalkListItem> topic;
}
