/*
 * Serializable holder of one user's account figures; availBalance starts at zero unless a value is
 * assigned.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class AccountData implements Serializable {
	public long userId;
	public long availBalance = 0;
	public double actualMoney;
	public long withdrawBalance;
	public long lastUpdate;
}
