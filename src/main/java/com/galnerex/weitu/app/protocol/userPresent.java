package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 用户礼物
 */
public class userPresent extends CodeData implements Serializable {
}
