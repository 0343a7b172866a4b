/*
 * Holds the order info string and order id returned for an Alipay order.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

/**
 * 阿里订单返回id
 */
public class AliPayOrderInfo implements Serializable{
	public String orderInfo; 
	public String id; 
}
