/*
 * Forwards chat user reads and writes to the provider registered with EaseUI, which LoadQJUserInfo
 * uses as its local database layer.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserChatUtils {
    /**
     * Read once at class initialization; if it is null then, every read returns null and every
     * save is dropped.
     */
    static EaseUI.EaseChatUserProfileProvider userChatProvider = EaseUI.getInstance().getChatUserProfileProvider();

    /**
     * 根据环信ID获取从本数据库中查询用户信息
     */
    public static EaseUser getChatUserInfo(String username) {
        if (userChatProvider != null) {
            return userChatProvider.getChatUser(username);
        }
        return null;
    }

    /**
     * 根据环信ID获取从本数据库中添加需要更新的用户信息
     */
    public static void saveUpdateChatUserInfo(EaseUser user) {
        if (userChatProvider != null) {
            userChatProvider.saveUpdate(user);
        }
    }

}
