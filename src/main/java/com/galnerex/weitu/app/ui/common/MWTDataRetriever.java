package com.galnerex.weitu.app.ui.common;

import com.galnerex.weitu.app.common.MWTCallback;

/**
 * Loads the data of a list: refresh reloads from the start, loadMore fetches the next page.
 * Both report to the callback when done.
 */
public abstract class MWTDataRetriever {

	/** Lists that only page forward have nothing to reload. */
	public void refresh(MWTCallback callback) {
		if (callback != null) {
			callback.success();
		}
	}

	public abstract void loadMore(MWTCallback callback);
}
