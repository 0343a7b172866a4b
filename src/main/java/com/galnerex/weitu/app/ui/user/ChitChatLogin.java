/*
 * A process-wide singleton that logs the current account into the EMClient chat service and
 * registers a JPush alias. Login reads the access token from MWTAuthManager, sets the push alias
 * and resets the retry counter. It then calls loginIM with username "qj" plus the token and an MD5
 * of the token as password. On success it sends the ChatLoginSuccess and LoginSuccess broadcasts,
 * loads groups and conversations, updates the nickname and fetches the profile before calling
 * back. On error it reports failure and retries while count stays below three.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalmevik.DemoApplication;
import com.zalmevik.DemoHelper;
import com.zalmevik.db.DemoDBManager;
import com.zalmevik.domain.MWTAccessToken;
import com.zalmevik.utils.ParseMd5;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MWTUserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ChitChatLogin {
    /**
     * All log lines here use this tag; the alias callback writes the same literal directly.
     */
    private static final String TAG = "CircleManager";
    /**
     * Created on the first getInstall call; that call's Context is kept and used for every later
     * broadcast.
     */
    private static ChitChatLogin instance = null;
    private Context mContext;
    /**
     * Number of failed IM login attempts in the current Login call.
     */
    private int count = 0;
    private List<MWTUserData> userList = new ArrayList<>();
    /**
     * Only logs the alias result: 0 is logged as success, 6002 as a timeout, any other code as an
     * error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("CircleManager", "Set tag and alias success");
                    return;
                case 6002:
                    Log.i("CircleManager", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    return;
                default:
                    Log.e("CircleManager", "Failed with errorCode = " + code);
                    return;
            }
        }
    };

    private ChitChatLogin(Context context) {
        this.mContext = context;
    }

    public static ChitChatLogin getInstall(Context mContext) {
        if (instance == null) {
            instance = new ChitChatLogin(mContext);
        }
        return instance;
    }

    /**
     * Returns true in both branches; with an empty token no IM login is attempted and the callback
     * is never called.
     */
    public boolean Login(final MWTCallback onCallback) {
        MWTAuthManager.getInstance();
        MWTAccessToken accessToken = MWTAuthManager.getInstance().getAccessToken();
        setPushAlisa(accessToken);
        // Resetting here gives each Login call a fresh budget of attempts.
        this.count = 0;
        if (!TextUtils.isEmpty(accessToken.tokenValue)) {
            String username = "qj" + accessToken.tokenValue;
            // For a token "abc" the username is "qjabc" and the password is
            // ParseMd5.parseStrToMd5U32 of "abc".
            loginIM(username, ParseMd5.parseStrToMd5U32(accessToken.tokenValue), onCallback);
            return true;
        }
        return true;
    }

    private void setPushAlisa(MWTAccessToken token) {
        if (token == null) {
            return;
        }
        if (!TextUtils.isEmpty(token.tokenValue)) {
            JPushInterface.setAliasAndTags(mContext, token.tokenValue, null, mAliasCallback);
        }
    }

    private void loginIM(final String currentUsername, final String currentPassword, final MWTCallback onCallback) {
        // The chat database is closed and the current user name set before login starts.
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(currentUsername);
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d(ChitChatLogin.TAG, "login: onSuccess");
                // The chat broadcast is sent before the general login broadcast, both through the
                // singleton's stored Context.
                ChitChatLogin.this.sendChatBroadCast();
                ChitChatLogin.this.sendBroadCast();
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // A failed nickname update is only logged and does not stop the success path.
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                if (onCallback != null) {
                    onCallback.success();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d(ChitChatLogin.TAG, "login: onProgress");
            }

            @Override
            public void onError(int code, String message) {
                if (onCallback != null) {
                    // failure is reported on every failed attempt, so one Login can deliver
                    // several failures and still end in success.
                    onCallback.failure(new MWTError(-1, ""));
                }
                Log.d(ChitChatLogin.TAG, "login: onError: " + code);
                // Retry the login up to three times in total
                ChitChatLogin.this.count++;
                // Trace: attempt 1 fails, count 1, retry; attempt 2 fails, count 2, retry; attempt
                // 3 fails, count 3, stop, after three failure callbacks.
                if (ChitChatLogin.this.count < 3) {
                    ChitChatLogin.this.loginIM(currentUsername, currentPassword, onCallback);
                }
            }
        });
    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("com.galnerex.weitu.LoginSuccess");
        this.mContext.sendBroadcast(intent);
    }

    private void sendChatBroadCast() {
        Intent intent = new Intent();
        intent.setAction("com.galnerex.weitu.ChatLoginSuccess");
        this.mContext.sendBroadcast(intent);
    }
}
