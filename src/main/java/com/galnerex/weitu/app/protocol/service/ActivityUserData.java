package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.ImageDetailLikeData;

import java.io.Serializable;

/**
 * 活动用户信息
 */
public class ActivityUserData extends ImageDetailLikeData implements Serializable{

}
