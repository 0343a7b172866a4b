/*
 * Resolves a chat user ID to an EaseUser with nick and avatar by checking an in-memory map, then
 * the local database, then the server. A memory hit answers at once and stops. A database hit
 * answers at once but still sends a network request, whose parsed result refreshes both the map
 * and the database. The network result reaches the callback only when no database hit answered
 * earlier.
 */
package com.hyphenate.easeui.utils;

import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import android.content.Context;

import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.UserOtherInfoResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 根据用户名加载用户信息
 */
public class LoadQJUserInfo {

    String TAG = LoadQJUserInfo.class.getSimpleName();

    public interface UserCallBack {
        public void success(EaseUser userInfo);

    }


    /**
     * Shared cache keyed by the full user ID string, created on the first call.
     */
    private static Map<String, EaseUser> users;

    /**
     * Reset on every call and set after a database hit; the network handler reads it to skip a
     * second callback.
     */
    private static boolean hasUser;

    public static void fetchUserChatByID(final Context context, final String userID, final UserCallBack callBack) {
        if (users == null) {

            users = new HashMap<String, EaseUser>();
        }
        hasUser = false;
        // A key mapped to null does not count as a hit and falls through to the database.
        if (users.containsKey(userID)) {
            EaseUser user = users.get(userID);
            if (user != null) {
                callBack.success(user);
                return;
            }

        }


        //从本地数据库加载
        EaseUser easeUser = EaseUserChatUtils.getChatUserInfo(userID);
        if (easeUser != null) {
            users.put(userID, easeUser);
            callBack.success(easeUser);
            hasUser = true;
        }

        // Every "qj" in the ID is removed, so "qj42" requests user/info/42 on the base URL.
        String url = NetRequestParams.BASETURL + "user/info/" + userID.replace("qj", "");

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(6000);
        client.get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public synchronized void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                    Gson gson = new Gson();
                    try{
                        // A body without data or data.user throws inside this try and is reported
                        // as success(null).
                        UserOtherInfoResult userOtherInfoResult = gson.fromJson(data,UserOtherInfoResult.class);
                        if(userOtherInfoResult!=null){
                            String nickName = userOtherInfoResult.data.user.nickName;
                            String avater = userOtherInfoResult.data.user.avatar;
                            EaseUser easeUser = new EaseUser(userID);
                            easeUser.setNick(nickName);
                            easeUser.setAvatar(avater);
                            //存放到内存缓存
                            users.put(userID, easeUser);
                            //存放到数据库
                            EaseUserChatUtils.saveUpdateChatUserInfo(easeUser);
                            if (hasUser!=true) {
                                callBack.success(easeUser);
                            }
                        }

                    }catch (Exception e){
                        callBack.success(null);
                        e.printStackTrace();
                    }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any HTTP error or timeout reports null, even after a database hit has already
                // answered.
                callBack.success(null);
            }
        });
    }

}
