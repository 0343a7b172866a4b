/*
 * Fills avatar and nickname views for chat users and opens activities of the host app from message
 * data. The display methods look the user up through the registered profile provider and, on a
 * miss, call LoadQJUserInfo.fetchUserChatByID and draw the views from its callback. Avatar strings
 * go to Glide with a disk cache and a default-avatar placeholder, and a missing avatar loads the
 * default drawable. The startPrompt methods turn message attributes into a DbMessageDemo and then
 * into an explicit launcher Intent whose target and extras depend on dataType.
 */
package com.hyphenate.easeui.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.DbMessageDemo;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {


    /**
     * Extra keys that startPrompt puts on the dataType 3 intent.
     */
    public static final String ARG_PARAM_TYPE = "ARG_PARAM_TYPE";
    public static final String ARG_USER_ID = "ARG_USER_ID";
    public static final String ARG_USER_NAME = "ARG_USER_NAME";
    public static final String ARG_ASSETID = "ARG_ASSETID";

    /**
     * Extra keys that startPrompt puts on the dataType 2 intent.
     */
    public static final String DYNAMICDATAId = "DynamicDataId";
    public static final String SOURCEINFO = "sourceInfo";


    /**
     * Returns null when no provider was registered at class load; that null result sends the
     * display methods to the network fetch.
     */
    static public EaseUser getUserInfo(String username) {

        if (userProvider != null) {
            return userProvider.getUser(username);
        }
        return null;
    }

    /**
     * Looks up the account currently logged into the chat client, under the same null rule as
     * getUserInfo.
     */
    static public EaseUser getMyUserInfo() {
        String username = EMClient.getInstance().getCurrentUser();
        if (userProvider != null) {
            return userProvider.getUser(username);
        }
        return null;
    }

    /**
     * Read once during class initialization, so a provider registered with EaseUI after this class
     * is first used is never seen, and every lookup then returns null.
     */
    static EaseUI.EaseUserProfileProvider userProvider = EaseUI.getInstance().getUserProfileProvider();


    /**
     * On a local hit the avatar is drawn at once; otherwise drawing waits for the fetch callback.
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        if (user == null) {
            LoadQJUserInfo.fetchUserChatByID(context, username, new LoadQJUserInfo.UserCallBack() {
                @Override
                public void success(EaseUser userinfo) {
                    if (userinfo != null && userinfo.getAvatar() != null) {
                        try {
                            // Text that parses as an int, such as "12345", is loaded as a drawable
                            // resource ID; any other string throws NumberFormatException here and
                            // is loaded as a path or URL in the catch.
                            int avatarResId = Integer.parseInt(userinfo.getAvatar());
                            Glide.with(context).load(avatarResId).into(imageView);
                        } catch (Exception e) {
                            Glide.with(context).load(userinfo.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                        }
                    } else {
                        Glide.with(context).load(R.drawable.ease_default_avatar).into(imageView);
                    }
                }
            });
        } else {
            if (user != null && user.getAvatar() != null) {
                try {
                    int avatarResId = Integer.parseInt(user.getAvatar());
                    if (context != null && imageView != null) {
                        Glide.with(context).load(avatarResId).into(imageView);
                    }

                } catch (Exception e) {
                    if (context != null && imageView != null) {
                        Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                    }

                }
            } else {
                if (context != null && imageView != null) {
                    Glide.with(context).load(R.drawable.ease_default_avatar).into(imageView);
                }
            }
        }
    }


    /**
     * Prefers sender data carried in the message: only when the qjNickName, qjUserID and qjAvatar
     * attributes are all present does it use them and return, and qjUserID is only checked for
     * presence. Otherwise, or when msg is null, it falls back to the profile lookup by username.
     */
    public static void setUserNickAvatar(Context context, String username, TextView textView, ImageView imageView, EMMessage msg) {
        if (msg != null) {
            String nickName = null;
            String userID = null;
            String avater = null;
            // Each read is wrapped on its own, so a failed lookup of one attribute becomes null
            // without skipping the others.
            try {
                nickName = msg.getStringAttribute("qjNickName");
            } catch (Exception e) {
                nickName = null;
            }
            try {
                userID = msg.getStringAttribute("qjUserID");
            } catch (Exception e) {
                userID = null;
            }
            try {
                avater = msg.getStringAttribute("qjAvatar");
            } catch (Exception e) {
                avater = null;
            }

            if (userID != null && nickName != null && avater != null) {
                if (context != null && imageView != null) {
                    Glide.with(context).load(avater).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                }
                // An empty nickname still passes the presence check above but leaves the text
                // unchanged, while the avatar is loaded either way.
                if (textView != null && !TextUtils.isEmpty(nickName)) {
                    textView.setText(nickName);

                }
                return;
            }
        }
        EaseUser user = getUserInfo(username);
        if (user == null) {
            // Unlike the four-argument overload, this callback leaves the image unchanged when the
            // fetched user has no avatar.
            LoadQJUserInfo.fetchUserChatByID(context, username, new LoadQJUserInfo.UserCallBack() {
                @Override
                public void success(EaseUser userinfo) {
                    if (textView != null && userinfo != null && !TextUtils.isEmpty(userinfo.getNick())) {
                        textView.setText(userinfo.getNick());
                    }
                    if (userinfo != null && userinfo.getAvatar() != null) {
                        try {
                            if (context != null && imageView != null) {
                                Glide.with(context).load(userinfo.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                            }
                        } catch (Exception e) {
                            if (context != null && imageView != null) {
                                Glide.with(context).load(userinfo.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                            }

                        }
                    }
                }
            });
        } else {
            if (textView != null && user != null && !TextUtils.isEmpty(user.getNick())) {
                textView.setText(user.getNick());
            }
            if (user != null && user.getAvatar() != null) {
                try {

                    Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);

                } catch (Exception e) {

                    Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                }
            } else {
                // A locally found user without an avatar gets the default drawable.
                Glide.with(context).load(R.drawable.ease_default_avatar).into(imageView);
            }
        }
    }

    /**
     * Same lookup as setUserAvatar, but it also sets the nickname when it is not empty, and it
     * loads the avatar string only as a path or URL, never as a resource ID.
     */
    public static void setUserNickAvatar(Context context, String username, TextView textView, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        if (user == null) {
            LoadQJUserInfo.fetchUserChatByID(context, username, new LoadQJUserInfo.UserCallBack() {
                @Override
                public void success(EaseUser userinfo) {
                    if (textView != null && userinfo != null && !TextUtils.isEmpty(userinfo.getNick())) {
                        textView.setText(userinfo.getNick());
                    }
                    if (userinfo != null && userinfo.getAvatar() != null) {
                        try {
                            if (context != null && imageView != null) {
                                Glide.with(context).load(userinfo.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                            }

                        } catch (Exception e) {
                            if (context != null && imageView != null) {
                                Glide.with(context).load(userinfo.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                            }

                        }
                    } else {
                        if (context != null && imageView != null) {
                            Glide.with(context).load(R.drawable.ease_default_avatar).into(imageView);
                        }

                    }
                }
            });
        } else {
            if (textView != null && user != null && !TextUtils.isEmpty(user.getNick())) {
                textView.setText(user.getNick());
            }
            if (user != null && user.getAvatar() != null) {
                try {
                    if (context != null && imageView != null) {
                        Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                    }

                } catch (Exception e) {
                    if (context != null && imageView != null) {
                        Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(imageView);
                    }

                }
            } else {
                if (context != null && imageView != null) {
                    Glide.with(context).load(R.drawable.ease_default_avatar).into(imageView);
                }

            }
        }
    }

    /**
     * Sets only the nickname; an empty or missing nick leaves the text view as it was. The text
     * view is used without a null check, so callers must pass one.
     */
    public static void setUserNick(Context context, String username, TextView textView) {
        EaseUser user = getUserInfo(username);
        if (user == null) {
            LoadQJUserInfo.fetchUserChatByID(context, username, new LoadQJUserInfo.UserCallBack() {
                @Override
                public void success(EaseUser userinfo) {
                    if (userinfo != null && !TextUtils.isEmpty(userinfo.getNick())) {
                        textView.setText(userinfo.getNick());
                    }

                }
            });
        } else {
            if (user != null && !TextUtils.isEmpty(user.getNick())) {
                textView.setText(user.getNick());
            }
        }
    }

    //启动接收消息账户页面。
    public static boolean startPrompt(Context context, EMMessage message) {
        // Missing attributes take the given defaults, -1 or null for the name. The method returns
        // true unless an exception escapes; the dataType 1 and 2 launches catch their own errors,
        // so only a failed dataType 3 launch makes it return false.
        try {
            DbMessageDemo demo = new DbMessageDemo();
            int dataType = message.getIntAttribute("dataType", -1);
            long dataId = message.getLongAttribute("dataId", -1);
            long dataUserId = message.getLongAttribute("dataUserId", -1);
            String dataUserName = message.getStringAttribute("dataUserName", null);
            // Types 1, 2 and 3 all copy dataId into userId and circleId and dataUserId into
            // imageUserId; for example, dataType 2, dataId 7, dataUserId 9 gives userId 7,
            // circleId 7, imageUserId 9. Any other type leaves them at 0.
            if (dataType == 1) {
                demo.userId = dataId;
                demo.imageUserId = dataUserId;
                demo.circleId = dataId;

            } else if (dataType == 2) {
                demo.userId = dataId;
                demo.imageUserId = dataUserId;
                demo.circleId = dataId;
            } else if (dataType == 3) {
                demo.userId = dataId;
                demo.imageUserId = dataUserId;
                demo.circleId = dataId;
            }
            // dataType and name are set for every type, so the other overload alone decides what
            // to open.
            demo.dataType = dataType;
            demo.name = dataUserName;
            startPrompt(context, demo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //启动接收消息账户页面。
    public static void startPrompt(Context context, DbMessageDemo demo) {
        final String QJ_OTHER_USER_ACTIVITY_PACKAGE_NAME = "com.galnerex.galnerex.tuqu";
        final String QJ_OTHER_USER_ACTIVITY_CLASS_NAME = "com.galnerex.weitu.app.ui.user.NewOtherUserActivity";
        final String QJ_SEPARATE_CIRCLE_ACTIVITY_PACKAGE_NAME = "com.galnerex.galnerex.tuqu";
        final String QJ_SEPARATE_CIRCLE_ACTIVITY_CLASS_NAME = "com.galnerex.weitu.app.ui.circle.CircleSingleActivity";
        final String QJ_ASSET_ACTIVITY_PACKAGE_NAME = "com.galnerex.galnerex.tuqu";
        final String QJ_ASSET_ACTIVITY_CLASS_NAME = "com.galnerex.weitu.app.ui.asset.MWTAssetActivity";
        // A null demo is ignored. The component names are fixed strings, so each intent targets
        // one activity by explicit component, with ACTION_MAIN and CATEGORY_LAUNCHER added
        // alongside.
        if (demo == null) {
            return;
        }
        int act = demo.act;
        int dataType = demo.dataType;
        long imageUserId = demo.imageUserId;
        String userName = demo.name;
        long circleId = demo.circleId;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A dataType other than 1, 2 or 3 builds the intent but never starts it.
        if (dataType == 1) {
            //关注我
            try {
                intent.setComponent(new ComponentName(QJ_OTHER_USER_ACTIVITY_PACKAGE_NAME, QJ_OTHER_USER_ACTIVITY_CLASS_NAME));
                // The ID is sent as a decimal string, so userId 42 becomes "42".
                String userId = "" + demo.userId;
                intent.putExtra("userID", userId);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataType == 2) {
            //评论我的圈子动态
            try {
                intent.setComponent(new ComponentName(QJ_SEPARATE_CIRCLE_ACTIVITY_PACKAGE_NAME, QJ_SEPARATE_CIRCLE_ACTIVITY_CLASS_NAME));
                // Here userID carries imageUserId, not userId, and the circle ID goes as a long
                // next to a source value of 1.
                String userId = String.valueOf(imageUserId);
                intent.putExtra("userID", userId);
                intent.putExtra(DYNAMICDATAId, circleId);
                intent.putExtra(SOURCEINFO, 1);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (dataType == 3) {
            //赞赏点赞我的图片
            intent.setComponent(new ComponentName(QJ_ASSET_ACTIVITY_PACKAGE_NAME, QJ_ASSET_ACTIVITY_CLASS_NAME));
            // No try here, so a failed launch reaches the caller, which the EMMessage overload
            // turns into false. The asset ID goes as a string and the user ID as a long.
            intent.putExtra(ARG_ASSETID, String.valueOf(circleId));
            intent.putExtra(ARG_PARAM_TYPE, 2);
            intent.putExtra(ARG_USER_ID, imageUserId);
            intent.putExtra(ARG_USER_NAME, userName);
            context.startActivity(intent);
        }
    }

    //启动接收消息账户页面。
    public static void goToNewOtherUserActivity(Context context, String username) {
        final String QJ_OTHER_USER_ACTIVITY_PACKAGE_NAME = "com.galnerex.galnerex.tuqu";
        final String QJ_OTHER_USER_ACTIVITY_CLASS_NAME = "com.galnerex.weitu.app.ui.user.NewOtherUserActivity";
        // An empty or null name opens nothing. Every "qj" is removed before the ID is sent, so
        // "qj42" becomes "42", the same conversion LoadQJUserInfo uses for its URL; a failed
        // launch is not caught.
        if (!TextUtils.isEmpty(username)) {
            username = username.replace("qj", "");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(QJ_OTHER_USER_ACTIVITY_PACKAGE_NAME, QJ_OTHER_USER_ACTIVITY_CLASS_NAME));
            intent.putExtra("userID", username);
            context.startActivity(intent);
        }
    }

}
