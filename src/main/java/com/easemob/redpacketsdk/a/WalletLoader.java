/*
 * Contract for objects that start a wallet data request with one call.
 */
package com.easemob.redpacketsdk.a;

public interface WalletLoader {
	/**
	 * 加载数据
	 */
	void load();
}
