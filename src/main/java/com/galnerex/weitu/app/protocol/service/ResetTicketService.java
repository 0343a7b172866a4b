/*
 * Decides what to do when a request fails with a ticket-related code, and is shared as one
 * instance per process. For code -3 it asks ResourcesManager for a new reset ticket and passes the
 * outcome on to the caller. For codes -1 and -2 it reads the class name of the foreground
 * activity. It may send a logout broadcast, and in every such case it reports failure. Any other
 * code returns without calling the callback at all.
 */
package com.galnerex.weitu.app.protocol.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.recognitionService.ResourcesManager;
import com.galnerex.weitu.app.utils.LogUtils;

public class ResetTicketService {
    public static final String TAG = "ResetTicketService";

    private static ResetTicketService resetTicketService;
    private Context mContext;

    private ResetTicketService(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The Context from the first call is kept, and Context arguments passed on later calls are
     * ignored.
     */
    public static ResetTicketService getInstall(Context mContext) {
        if (resetTicketService == null) {
            resetTicketService = new ResetTicketService(mContext);
        }
        return resetTicketService;
    }


    /**
     * Full class names of the four login and registration screens, matched against the top
     * activity's class name.
     */
    private static final String MWTSMSAuthVerifyActivity = "com.galnerex.weitu.app.ui.user.MWTSMSAuthVerifyActivity";
    private static final String MWTPasswordLoginActivity = "com.galnerex.weitu.app.ui.user.NewQjUserLoginActivity";
    private static final String MWTAuthSelectActivity = "com.galnerex.weitu.app.ui.user.WeiTuLogInActivity";
    private static final String PhonePasswordRegisterActivity = "com.galnerex.weitu.app.ui.user.NewQJUserRegisterActicity";
    private long lastTime = -1;

    /**
     * Always reports through onCallback for codes -3, -2 and -1, and never for any other value.
     */
    public void getResetTicket(int code, final MWTCallback onCallback) {
        System.currentTimeMillis();
        String activityName = getRunningActivityName();
        final MWTAuthManager authManager = MWTAuthManager.getInstance();
        LogUtils.i(TAG, code + "code：");
        // On success the caller sees success. On failure the message is kept but the code is
        // replaced with -1.
        if (code == -3) {
            ResourcesManager.getInstall(mContext).getResetTicket(new MWTCallback() {
                @Override
                public void success() {
                    onCallback.success();
                }

                @Override
                public void failure(MWTError error) {
                    onCallback.failure(new MWTError(-1, error.message));
                }
            });
        } else if (code == -2 || code == -1) {
            LogUtils.i(TAG, "开始走这个方法code=" + code);
            // getRunningActivityName returns null when the lookup throws, and isEmpty treats null
            // and "" alike, so an unknown screen also forces a logout.
            if (TextUtils.isEmpty(activityName)) {
                senduserLogoutBroadcast();
                onCallback.failure(new MWTError(-1, "重新登录"));
            } else if (authManager.isAuthenticated() && !IsRunningActivityName(activityName)) {
                LogUtils.i(TAG, "开始跳转");
                senduserLogoutBroadcast();
                onCallback.failure(new MWTError(-1, "重新登录"));
            } else {
                onCallback.failure(new MWTError(-1, "重新登录"));
            }
        }
    }

    /**
     * Uses exact string equality, so a subclass or a renamed screen is not recognised.
     */
    private boolean IsRunningActivityName(String activityName) {
        if (activityName.equals(MWTAuthSelectActivity)) {
            return true;
        }
        if (activityName.equals(MWTSMSAuthVerifyActivity)) {
            return true;
        }
        if (activityName.equals(MWTPasswordLoginActivity)) {
            return true;
        }
        if (activityName.equals(PhonePasswordRegisterActivity)) {
            return true;
        }
        return false;
    }

    /**
     * getRunningTasks(1) yields at most one task. An empty list makes get(0) throw, which is
     * caught, so the method returns null.
     */
    public String getRunningActivityName() {
        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            String runningActivityName = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
            LogUtils.i(TAG, "activityName:" + runningActivityName);
            return runningActivityName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发出过期广播
     */
    private void senduserLogoutBroadcast() {
        // Receivers registered for this action are the ones that react to the logout.
        Intent intent = new Intent();
        intent.setAction("com.galnerex.weitu.userLogout");
        mContext.sendBroadcast(intent);
    }
}
