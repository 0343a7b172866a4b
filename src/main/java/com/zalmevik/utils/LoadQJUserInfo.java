/*
 * Fetches another user's profile by chat id over HTTP and reports it through an async listener.
 * The chat id is turned into a numeric user id and the JSON reply is parsed with Gson. The
 * listener then receives the embedded user on success, or onFailure(-1, "") otherwise. The code of
 * each parsed reply is also passed to the ticket service, whose outcome is ignored.
 */
package com.zalmevik.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.UserOtherInfoResult;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;

public class LoadQJUserInfo {
    /**
     * Shared instance, created lazily and returned by getInstall.
     */
    public static LoadQJUserInfo install;
    private LoadQJUserInfo() {
    }

    /**
     * 单例获取自对象
     */
    public static LoadQJUserInfo getInstall() {
        // Created on the first call without synchronization, then reused.
        if (install == null) {
            install = new LoadQJUserInfo();
        }
        return install;
    }

    public void fetchUserChatByID(final Context context, String qId, final OnAsyncResultListener<UserInfoData> callBack){

        // An empty or null id makes no request and never invokes the callback.
        if (!TextUtils.isEmpty(qId)) {
            // Every "qj" is removed and the rest is parsed as an int, so "qj1024" becomes 1024. A
            // non-numeric remainder makes Integer.valueOf throw NumberFormatException here,
            // outside the try block below.
            String userId = qId.replace("qj", "");
            HttpUserManager.getInstall(context).getOtherUserInfo(Integer.valueOf(userId), new OnAsyncHttpResultListener() {

                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    try {
                        UserOtherInfoResult otherUserInfoResult = gson.fromJson(result, UserOtherInfoResult.class);
                        // If parsing yields null, neither callback method runs.
                        if (null != otherUserInfoResult) {
                            // Runs for every parsed reply, successful or not, and passes the
                            // reply's code; both outcomes of the call are ignored.
                            ResetTicketService.getInstall(context).getResetTicket(otherUserInfoResult.code, new MWTCallback() {
                                @Override
                                public void success() {

                                }

                                @Override
                                public void failure(MWTError error) {

                                }
                            });
                            // Success needs both the success flag and a non-null data.user.
                            // Anything else is reported as a failure with code -1 and an empty
                            // message.
                            if (otherUserInfoResult.success) {
                                if (null != otherUserInfoResult.data
                                        && null != otherUserInfoResult.data.user) {
                                    final UserInfoData data = otherUserInfoResult.data.user;
                                    callBack.onSuccess(data);
                                } else {
                                    callBack.onFailure(-1, "");
                                }
                            } else {
                                callBack.onFailure(-1, "");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here is reported as a failure. This includes one thrown by
                        // the listener's own onSuccess, in which case the listener then also gets
                        // onFailure.
                        e.printStackTrace();
                        callBack.onFailure(-1, "");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The HTTP code and message are dropped; the listener sees only -1 and "".
                    callBack.onFailure(-1, "");
                }

                @Override
                public void onCache(int code, String result) {

                }
            });
        }
    }
}
