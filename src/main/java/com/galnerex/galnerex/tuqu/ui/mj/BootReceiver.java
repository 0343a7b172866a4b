package com.galnerex.galnerex.tuqu.ui.mj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * On every package install, records the new package's name and then opens the system uninstall
 * prompt for this app's own package.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getPackageManager();

        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // commit() writes synchronously, so the name is stored before the prompt opens.
            SharedPreferences sharedPreferences = context.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ispackageName", packageName);
            editor.commit();

            Intent deleteIntent = new Intent();
            deleteIntent.setAction("android.intent.action.DELETE");
            deleteIntent.setData(Uri.parse("package:" + "com.galnerex.galnerex.tuqu"));
            // a receiver has no task of its own to start the prompt in
            deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(deleteIntent);
        }
    }
}
