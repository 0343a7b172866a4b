/*
 * Broadcast receiver whose onReceive returns at once, doing nothing with any intent it receives.
 */
package com.galnerex.weitu.app.db.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserInfoBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
