/*
 * Response wrapper holding one AliPayOrderInfo alongside the inherited CodeData fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

/**
 * 阿里订单返回值
 */
public class AliPayOrder extends CodeData implements Serializable{
	public AliPayOrderInfo data;

}
