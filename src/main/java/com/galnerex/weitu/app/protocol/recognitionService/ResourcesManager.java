/*
 * Holds one lazily created manager that asks the server to reset the ticket and reports the
 * outcome to an MWTCallback. getResetTicket appends the stored ticket to a fixed URL and sends a
 * GET through the inherited async client. On any HTTP success it refreshes the cookie store before
 * it parses the JSON body. The callback gets success only when the body parses with success true
 * and code 0. Otherwise it gets the server code, -5 when parsing throws, or -4 with the throwable
 * text when the transport fails.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;

import org.apache.http.Header;

public class ResourcesManager extends BaseHttpManager {
    private static final String TAG = "ResourcesManager";
    private static ResourcesManager resourcesManager;

    private ResourcesManager(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Only the first call's context is used to build the instance; the context passed on later
     * calls is ignored.
     */
    public static ResourcesManager getInstall(Context applicationContext) {
        if (resourcesManager == null) {
            resourcesManager = new ResourcesManager(applicationContext);
        }
        return resourcesManager;
    }

    public void getResetTicket(final MWTCallback callback) {
        String url = NetRequestParams.NetUr.userResetTicket + "?ticket=" + mCookieStoreManager.getTickiet();
        Log.i(TAG, url);
        getAsyncClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                mCookieStoreManager.setCookie();
                setMyCookieStore();
                String str = new String(bytes);
                Gson gson = new Gson();
                try {
                    SmsCodeData smscodeData = gson.fromJson(str, SmsCodeData.class);
                    if (smscodeData != null && smscodeData.success && smscodeData.code == 0) {
                        callback.success();
                    } else {
                        // When Gson yields null, reading smscodeData.code throws here, and the
                        // catch below reports that case as -5.
                        callback.failure(new MWTError(smscodeData.code, ""));
                    }
                } catch (Exception e) {
                    callback.failure(new MWTError(-5, ""));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                callback.failure(new MWTError(-4, throwable.toString()));
            }
        });
    }
}
