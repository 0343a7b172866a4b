package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

/**
 * Six int counters, each 0 until assigned.
 */
public class Amount implements Serializable{
	public int friend;//好友
	public int follow;// 关注
	public int like;// 喜欢
	public int collect;// 收藏
	public int fans;// 粉丝
	public int upload;//上传
}
