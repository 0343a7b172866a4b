/*
 * Background worker that re-checks locally stored payment orders. On each intent it loads every
 * DbOrderState from OrderDBmanager and queries each order's payment state one at a time, in list
 * order. Every response, success or failure, starts the query for the next index, so only one
 * request is in flight. Orders whose query returns code 2000 are deleted from the local store, and
 * the rest stay for a later run. The lifecycle overrides only delegate to IntentService.
 */
package com.galnerex.weitu.app.ui.enjoyplaying;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.galnerex.weitu.app.protocol.AliPayOrderState;
import com.galnerex.weitu.app.protocol.DbOrderState;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;

import java.util.List;

public class DBOrderSerivce extends IntentService {
	   public DBOrderSerivce() {
	        super("DBOrderSerivce");
	    }
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		List<DbOrderState> data = OrderDBmanager.getInstans(this).getData();
		if (data != null) {
			if (data.size() > 0) {
				// Starts the chain at index 0; later steps run from the request callbacks, not
				// from this loop.
				Http(data, 0);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * Requires index < list.size(); the caller's size check and the p < size checks in both
	 * callbacks keep that true. A null entry at index ends the walk there. Example with three
	 * orders: 0 → 1 → 2, then p = 3 stops it.
	 */
	private void Http(final List<DbOrderState> list, final int index) {
		if (list.get(index) != null) {
			CircleManager.getInstall(this).getAliPayOrderState(
					list.get(index).getOrderId(),
					new OnAsyncResultListener<AliPayOrderState>() {

						@Override
						public void onSuccess(AliPayOrderState obj) {
							int p = index + 1;
							if (obj != null) {
								// Only code 2000 removes the order; any other code or a null
								// response keeps it stored.
								if (obj.code == 2000) {
									OrderDBmanager.getInstans(DBOrderSerivce.this)
											.delData(list.get(index));
								}
							}
							if (p < list.size()) {
								Http(list, p);
							}
						}

						@Override
						public void onCache(int dataId, AliPayOrderState obj) {

						}

						@Override
						public void onFailure(int errorNum, String errorMess) {
							// A failed query still moves on, so one network error does not stop
							// the remaining orders from being checked.
							int p = index + 1;
							if (p < list.size()) {
								Http(list, p);
							}
						}
					});
		}
	}
}
