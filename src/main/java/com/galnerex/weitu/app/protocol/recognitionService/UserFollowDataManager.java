/*
 * Fetches a user's fans and followed users through HttpUserManager, parses the JSON with Gson and
 * turns each record into FollowModel items for callers. getHttpFollower and getHttpFollowing pass
 * every parsed response code to ResetTicketService. If that service reports success, the same
 * request is issued again, and a code of -3 ends the current pass. The getFollowing and
 * getFollower variants also save each record through UserRcInfoManager. getOtherFollowing and
 * getOtherFollower only build lists, sorted by a one-character index header. Results and errors
 * reach the caller through OnAsyncResultListener.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.util.HanziToPinyin;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.db.manager.UserRcInfoManager;
import com.galnerex.weitu.app.model.FansInfo;
import com.galnerex.weitu.app.model.MyFollow;
import com.galnerex.weitu.app.model.UserFans;
import com.galnerex.weitu.app.model.UserFollow;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserFollowDataManager {
    protected Context mContext;
    private static final String TAG = "UserFollowDataManager";



    private UserFollowDataManager() {
    }

    private static UserFollowDataManager userFollowDataManager;

    /**
     * Creates the instance on the first call and returns the same one afterwards. It keeps no
     * per-call state, since every method takes its context and listener as arguments.
     */
    public static UserFollowDataManager getInstall() {
        if (userFollowDataManager == null) {
            userFollowDataManager = new UserFollowDataManager();
        }
        return userFollowDataManager;
    }

    /**
     * Every local failure is reported as -1 with an empty message: empty id, null body,
     * unparseable JSON or a null list. A non-numeric userID makes Integer.parseInt throw
     * NumberFormatException to the caller before any request, because that call sits outside the
     * try.
     */
    public void getHttpFollower(final Context context, final String userID, final OnAsyncResultListener<UserFans> onCallBack) {
        HttpUserManager httpUserManager = HttpUserManager.getInstall(context);
        if (TextUtils.isEmpty(userID)) {
            onCallBack.onFailure(-1, "");
            return;
        }
        httpUserManager.getFollowerInfo(Integer.parseInt(userID), 1, 360, new NetRequestParams.OnResultListener() {
            @Override
            public void onGetResult(Object result, int type) {
                // Only NETSUCCESS is handled here; a NETERROR result calls no listener method.
                if (type == NetRequestParams.NETSUCCESS) {
                    if (result == null) {
                        onCallBack.onFailure(-1, "");
                    } else {
                        String s = (String) result;
                        try {
                            final UserFans userFans = new Gson().fromJson(s, UserFans.class);
                            // Guards against Gson producing no object, which is reported as -1
                            // before the ticket check.
                            if(null == userFans){
                                onCallBack.onFailure(-1,"");
                                return;
                            }
                            /**
                             * 接口鉴权码验证
                             */
                            ResetTicketService.getInstall(context).getResetTicket(userFans.code, new MWTCallback() {
                                // When the ticket service reports success for the response code,
                                // the same request is issued again with the same listener. A
                                // ticket failure on -3 reports the failure.
                                @Override
                                public void success() {
                                    //请求成功，重新执行
                                    getHttpFollower(context, userID, onCallBack);
                                }

                                @Override
                                public void failure(MWTError mwtError) {
                                    if (userFans.code == -3) {
                                        onCallBack.onFailure(-1, "");
                                    }
                                }
                            });
                            // A code of -3 ends this pass with no result. The caller then hears
                            // only from the ticket callbacks above, either through the repeated
                            // request or through onFailure. For any other code the result is still
                            // delivered below, so a ticket success can lead to a second delivery
                            // from the repeated request.
                            if (userFans.code == -3) {
                                return;
                            }
                            // data itself is not null-checked. If it is null, this line throws and
                            // the catch reports -1.
                            if (userFans.data.list != null) {
                                onCallBack.onSuccess(userFans);
                            } else {
                                onCallBack.onFailure(-1, "");
                            }
                        } catch (Exception e) {
                            onCallBack.onFailure(-1, "");
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * Works like getHttpFollower but for followed users, and it has no empty-id check. An empty or
     * non-numeric userID therefore throws NumberFormatException from parseInt before the request.
     * Success needs only a non-null data field, so an empty list still counts as success.
     */
    private void getHttpFollowing(final Context context, final String userID, final OnAsyncResultListener<UserFollow> onCallBack) {
        HttpUserManager httpUserManager = HttpUserManager.getInstall(context);
        httpUserManager.getFollowInfo(Integer.parseInt(userID), 1, 360, new NetRequestParams.OnResultListener() {
            @Override
            public void onGetResult(Object result, int type) {
                if (type == NetRequestParams.NETSUCCESS) {
                    if (result == null) {
                        onCallBack.onFailure(-1, "");
                    } else {
                        String s = (String) result;
                        try {
                            final UserFollow userFollow = new Gson().fromJson(s, UserFollow.class);
                            if(null == userFollow){
                                onCallBack.onFailure(-1,"");
                                return;
                            }
                            /**
                             * 接口鉴权码验证
                             */
                            ResetTicketService.getInstall(context).getResetTicket(userFollow.code, new MWTCallback() {
                                @Override
                                public void success() {
                                    //请求成功，重新执行
                                    getHttpFollowing(context, userID, onCallBack);
                                }

                                @Override
                                public void failure(MWTError mwtError) {
                                    if (userFollow.code == -3) {
                                        onCallBack.onFailure(-1, "");
                                    }
                                }
                            });
                            // As in getHttpFollower, -3 leaves the outcome to the ticket
                            // callbacks.
                            if (userFollow.code == -3) {
                                return;
                            }
                            if (userFollow.data != null) {
                                onCallBack.onSuccess(userFollow);
                            } else {
                                onCallBack.onFailure(-1, "");
                            }
                        } catch (Exception e) {
                            onCallBack.onFailure(-1, "");
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    //获取关注的人
    public void getFollowing(final Context mContext, String userId, final OnAsyncResultListener<List<FollowModel>> onCallBack) {
        // Gets the database manager before the request, so the worker thread below can save each
        // record while it converts it.
        final UserRcInfoManager dbManager = UserRcInfoManager.getInstall(mContext);
        getHttpFollowing(mContext, userId, new OnAsyncResultListener<UserFollow>() {
            @Override
            public void onSuccess(final UserFollow reustlt) {
                // This try only covers creating and starting the thread. Exceptions thrown inside
                // run() are caught there and reported to onFailure.
                try {
                    // Conversion and saving run on a new thread. As a result, onCallBack's
                    // onSuccess and onFailure are called from that thread, not from the thread
                    // that delivered the HTTP result.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                            ArrayList<MyFollow> list = reustlt.data;
                            List<FollowModel> list_follows = new ArrayList<FollowModel>();
                            // Each MyFollow becomes a FollowModel for the caller and an
                            // ImageDetailLikeData row saved through saveUserFollowing. Every
                            // record is kept, including those with empty nicknames.
                            for (int i = 0; i < list.size(); ++i) {
                                MyFollow follow = list.get(i);
                                FollowModel item = new FollowModel();
                                ImageDetailLikeData dbData = new ImageDetailLikeData();
                                item.meFollowed = follow.hasFollowed;
                                item.userId = follow.id;
                                item.nickName = follow.nickName;
                                item.userUrl = follow.avatar;
                                item.type = follow.type;
                                dbData.hasFollowed = follow.hasFollowed;
                                dbData.id = follow.id;
                                dbData.nickName = follow.nickName;
                                dbData.avatar = follow.avatar;
                                // item.headerName is not assigned in this loop, so headName
                                // receives whatever value a new FollowModel holds.
                                dbData.headName = item.headerName;
                                dbData.type = follow.type;
                                list_follows.add(item);
                                dbManager.saveUserFollowing(dbData);
                            }
                            // The whole list is delivered once, after every record has been saved.
                            // If an exception occurs partway, failure is reported instead, and the
                            // rows already saved stay in the database.
                            onCallBack.onSuccess(list_follows);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onCallBack.onFailure(-1, "数据错误");
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onFailure(-1, "数据错误");
                }
            }

            @Override
            public void onFailure(int errno, String message) {
                onCallBack.onFailure(errno, message);
            }

            @Override
            public void onCache(int type, UserFollow result) {
            }
        });
    }

    /**
     * Does the same conversion and saving as getFollowing, but inline on the thread that delivers
     * the HTTP result, and it leaves headName unset on the saved rows.
     */
    public void getFollowing2(final Context mContext, String userId, final OnAsyncResultListener<List<FollowModel>> onCallBack) {
        final UserRcInfoManager dbManager = UserRcInfoManager.getInstall(mContext);
        getHttpFollowing(mContext, userId, new OnAsyncResultListener<UserFollow>() {
            @Override
            public void onSuccess(UserFollow reustlt) {
                try {
                    ArrayList<MyFollow> list = reustlt.data;
                    List<FollowModel> list_follows = new ArrayList<FollowModel>();
                    for (int i = 0; i < list.size(); ++i) {
                        MyFollow follow = list.get(i);
                        FollowModel item = new FollowModel();
                        ImageDetailLikeData dbData = new ImageDetailLikeData();
                        item.meFollowed = follow.hasFollowed;
                        item.userId = follow.id;
                        item.nickName = follow.nickName;
                        item.userUrl = follow.avatar;
                        item.type = follow.type;
                        dbData.hasFollowed = follow.hasFollowed;
                        dbData.id = follow.id;
                        dbData.nickName = follow.nickName;
                        dbData.avatar = follow.avatar;
                        dbData.type = follow.type;
                        list_follows.add(item);
                        dbManager.saveUserFollowing(dbData);
                    }
                    onCallBack.onSuccess(list_follows);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onFailure(-1, "数据错误");
                }
            }

            @Override
            public void onFailure(int errno, String message) {
                onCallBack.onFailure(errno, message);
            }

            @Override
            public void onCache(int type, UserFollow result) {
            }
        });
    }

    //获取粉丝
    public void getFollower(final Context mContext, String userId, final OnAsyncResultListener<List<FollowModel>> onCallBack) {
        // Converts fans on a new thread like getFollowing. Any fan with an empty nickname is
        // skipped, both for the saved rows and for the returned list.
        final UserRcInfoManager dbManager = UserRcInfoManager.getInstall(mContext);
        getHttpFollower(mContext, userId, new OnAsyncResultListener<UserFans>() {
            @Override
            public void onSuccess(final UserFans reustlt) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // data.list is non-null here, because getHttpFollower reports success
                            // only after checking it.
                            ArrayList<FansInfo> list = reustlt.data.list;
                            List<FollowModel> list_follows = new ArrayList<FollowModel>();
                            for (int i = 0; i < list.size(); i++) {
                                FansInfo fansInfo = list.get(i);
                                FollowModel item = new FollowModel();
                                ImageDetailLikeData dbData = new ImageDetailLikeData();
                                item.userUrl = fansInfo.avatar;
                                item.nickName = fansInfo.nickName;
                                item.meFollowed = fansInfo.hasFollowed;
                                item.userId = fansInfo.id;
                                item.type = fansInfo.type;

                                LogUtils.i(TAG, fansInfo.hasFollowed + "");
                                // Every saved follower row is marked hasFollowed true whatever the
                                // server flag says; that flag is only logged above and copied into
                                // the returned item.
                                dbData.hasFollowed = true;
                                dbData.id = fansInfo.id;
                                dbData.nickName = fansInfo.nickName;
                                dbData.avatar = fansInfo.avatar;
                                dbData.type = fansInfo.type;
                                if (!TextUtils.isEmpty(item.nickName)) {
                                    dbData.headName = item.headerName;
                                    dbManager.saveUserFollower(dbData);
                                    list_follows.add(item);
                                }
                            }
                            onCallBack.onSuccess(list_follows);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The failure message is the exception's message, which can be null.
                            onCallBack.onFailure(-1, e.getMessage());
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(int errno, String message) {
                onCallBack.onFailure(errno, message);
            }

            @Override
            public void onCache(int type, UserFans result) {
            }
        });
    }

    /**
     * Inline counterpart of getFollower, with the same nickname filter and the same forced
     * hasFollowed. Unlike getFollower, it copies no type into either object.
     */
    public void getFollower2(final Context mContext, String userId, final OnAsyncResultListener<List<FollowModel>> onCallBack) {
        final UserRcInfoManager dbManager = UserRcInfoManager.getInstall(mContext);
        getHttpFollower(mContext, userId, new OnAsyncResultListener<UserFans>() {
            @Override
            public void onSuccess(UserFans reustlt) {
                try {
                    ArrayList<FansInfo> list = reustlt.data.list;
                    List<FollowModel> list_follows = new ArrayList<FollowModel>();
                    for (int i = 0; i < list.size(); i++) {
                        FansInfo fansInfo = list.get(i);
                        FollowModel item = new FollowModel();
                        ImageDetailLikeData dbData = new ImageDetailLikeData();
                        item.userUrl = fansInfo.avatar;
                        item.nickName = fansInfo.nickName;
                        item.meFollowed = fansInfo.hasFollowed;
                        item.userId = fansInfo.id;

                        LogUtils.i(TAG, fansInfo.hasFollowed + "");
                        dbData.hasFollowed = true;
                        dbData.id = fansInfo.id;
                        dbData.nickName = fansInfo.nickName;
                        dbData.avatar = fansInfo.avatar;

                        if (!TextUtils.isEmpty(item.nickName)) {
                            dbData.headName = item.headerName;
                            dbManager.saveUserFollower(dbData);
                            list_follows.add(item);
                        }
                    }
                    onCallBack.onSuccess(list_follows);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errno, String message) {
                onCallBack.onFailure(errno, message);
            }

            @Override
            public void onCache(int type, UserFans result) {
            }
        });
    }

    /**
     * Builds a list for display only: nothing is saved and entries with empty nicknames are
     * dropped. Each kept entry gets a one-character header that is used for sorting.
     */
    public void getOtherFollowing(Context mContext, String userId, final OnAsyncResultListener<List<FollowModel>> onCallBack) {
        getHttpFollowing(mContext, userId, new OnAsyncResultListener<UserFollow>() {
            @Override
            public void onSuccess(UserFollow resultr) {
                try {
                    ArrayList<MyFollow> list = resultr.data;
                    List<FollowModel> list_follows = new ArrayList<FollowModel>();
                    for (int i = 0; i < list.size(); ++i) {
                        MyFollow follow = list.get(i);
                        FollowModel item = new FollowModel();
                        item.meFollowed = follow.hasFollowed;
                        item.userId = follow.id;
                        item.nickName = follow.nickName;
                        item.userUrl = follow.avatar;
                        item.type = follow.type;

                        if (!TextUtils.isEmpty(item.nickName)) {
                            if (!TextUtils.isEmpty(item.nickName)) {
                                try {
                                    String nickname = item.nickName;
                                    // A nickname whose first character is a digit, such as "7cat",
                                    // gets the header "#".
                                    if (Character.isDigit(nickname.charAt(0))) {
                                        item.headerName = "#";
                                    } else {
                                        // Otherwise the first character goes through
                                        // HanziToPinyin, and the first character of the first
                                        // token's target, upper-cased, becomes the header. For
                                        // example, a target beginning "zh" gives "Z".
                                        item.headerName = HanziToPinyin.getInstance().get(nickname.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase();
                                        char header = item.headerName.toLowerCase().charAt(0);
                                        // A header outside a to z after lower-casing, such as a
                                        // symbol, falls back to "#".
                                        if (header < 'a' || header > 'z') {
                                            item.headerName = "#";
                                        }
                                    }
                                } catch (Exception e) {
                                    item.headerName = "#";
                                    e.printStackTrace();
                                }
                            } else {
                                item.headerName = "#";
                            }
                            list_follows.add(item);
                        }
                    }
                    // Headers are compared as strings, so "#" (code 35) sorts before every letter
                    // A to Z (codes 65 to 90). Entries with equal headers keep their server order,
                    // because Collections.sort is stable.
                    Collections.sort(list_follows, new Comparator<FollowModel>() {
                        @Override
                        public int compare(FollowModel lhs, FollowModel rhs) {
                            return lhs.headerName.compareTo(rhs.headerName);
                        }
                    });
                    onCallBack.onSuccess(list_follows);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onFailure(-1, "数据错误");
                }
            }

            @Override
            public void onFailure(int errno, String message) {
                onCallBack.onFailure(errno, message);
            }

            @Override
            public void onCache(int type, UserFollow result) {
            }
        });
    }

    /**
     * Same header building and sorting as getOtherFollowing, but for fans. It also copies type,
     * and it reports the exception message on failure.
     */
    public void getOtherFollower(Context mContext, String userId, final OnAsyncResultListener<List<FollowModel>> onCallBack) {
        getHttpFollower(mContext, userId, new OnAsyncResultListener<UserFans>() {
            @Override
            public void onSuccess(UserFans resultr) {
                try {
                    ArrayList<FansInfo> list = resultr.data.list;
                    List<FollowModel> list_follows = new ArrayList<FollowModel>();
                    for (int i = 0; i < list.size(); i++) {
                        FansInfo fansInfo = list.get(i);
                        FollowModel item = new FollowModel();
                        item.userUrl = fansInfo.avatar;
                        item.nickName = fansInfo.nickName;
                        item.meFollowed = fansInfo.hasFollowed;
                        item.userId = fansInfo.id;
                        item.type = fansInfo.type;

                        if (!TextUtils.isEmpty(item.nickName)) {
                            if (!TextUtils.isEmpty(item.nickName)) {
                                try {
                                    String nickname = item.nickName;
                                    if (Character.isDigit(nickname.charAt(0))) {
                                        item.headerName = "#";
                                    } else {
                                        item.headerName = HanziToPinyin.getInstance().get(nickname.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase();
                                        char header = item.headerName.toLowerCase().charAt(0);
                                        if (header < 'a' || header > 'z') {
                                            item.headerName = "#";
                                        }
                                    }
                                } catch (Exception e) {
                                    item.headerName = "#";
                                }
                            } else {
                                item.headerName = "#";
                            }
                            list_follows.add(item);
                        }
                    }
                    Collections.sort(list_follows, new Comparator<FollowModel>() {
                        @Override
                        public int compare(FollowModel lhs, FollowModel rhs) {
                            return lhs.headerName.compareTo(rhs.headerName);
                        }
                    });
                    onCallBack.onSuccess(list_follows);
                } catch (Exception e) {
                    e.printStackTrace();
                    onCallBack.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errno, String message) {
                onCallBack.onFailure(errno, message);
            }

            @Override
            public void onCache(int type, UserFans result) {
            }
        });
    }

    /**
     * Delivers a list carried in msg.obj to onCallBack on the looper's thread.
     */
    class MyHandler extends Handler {

        OnAsyncResultListener<List<FollowModel>> onCallBack;

        /**
         * This constructor leaves onCallBack null. Messages reach handleMessage only when the
         * given Callback returns false for them.
         */
        public MyHandler(Looper loop, Handler.Callback callback) {
            super(loop, callback);
        }

        public MyHandler(Looper loop, OnAsyncResultListener<List<FollowModel>> onCallBack) {
            super(loop);
            this.onCallBack = onCallBack;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a List of FollowModel. The element type is unchecked, so a list of
            // other objects passes this cast and fails only when the caller reads its elements.
            List<FollowModel> list = (List<FollowModel>) msg.obj;
            onCallBack.onSuccess(list);
        }
    }

}
