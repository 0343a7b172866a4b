package com.galnerex.galnerex.tuqu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnerex.weitu.app.common.StatisticsManger;

/**
 * Hears the system close its dialogs; when the reason is the home key, the app has left the
 * foreground, which the statistics record as a stop and save.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	private static final String REASON = "reason";
	private static final String REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& REASON_HOME_KEY.equals(intent.getStringExtra(REASON))) {
			StatisticsManger.getInstall(context).stopApp("e", null);
			StatisticsManger.getInstall(context).exitApp();
		}
	}
}
