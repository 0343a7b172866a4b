package com.galnerex.weitu.app.protocol;

/**
 * A recharge order whose payment state is still to be checked; one row of order.db.
 */
public class DbOrderState {
	private int id;
	private String orderId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
