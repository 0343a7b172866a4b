/*
 * Keeps one stored row per related user and decides, for follow and unfollow events, whether to
 * insert, update or delete it through a single UserInfoDao. A row holds both directions, following
 * and follower. Clearing one direction keeps the row while the other direction is still true, and
 * deletes it otherwise. The save methods insert when no row exists and otherwise apply the same
 * rule as the update methods.
 */
package com.galnerex.weitu.app.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.galnerex.weitu.app.db.UserInfoDao;
import com.galnerex.weitu.app.db.UserUtils;
import com.galnerex.weitu.app.db.demo.DbUserInfoDemo;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;

import java.util.ArrayList;

/**
 * 本地保存用户信息数据库
 */
public class UserRcInfoManager {

    private UserInfoDao dao;
    private static UserRcInfoManager userRcInfoManager;

    private UserRcInfoManager(Context context) {
        dao = new UserInfoDao(context);
    }

    /**
     * Lazily builds one manager, and with it one DAO, from the first context passed.
     */
    public static UserRcInfoManager getInstall(Context context) {
        if (userRcInfoManager == null) {
            userRcInfoManager = new UserRcInfoManager(context);
        }
        return userRcInfoManager;
    }

    public void updateUserFollowing(ImageDetailLikeData userRcInfo) {
        Long id = Long.parseLong("" + userRcInfo.id);
        // Unfollow case, e.g. user 7 stored with follower=true: following becomes false and the
        // row stays. With follower false or null, row 7 is deleted. A missing row also leads to
        // the delete call.
        if (!userRcInfo.hasFollowed) {
            DbUserInfoDemo info = findUserInfo(id);
            if(info != null && info.follower != null &&  info.follower) {
                dao.updateUserFollowing(userRcInfo);
            }else{
                dao.deleteUserInfo(id);
            }
        }else{
            // Only updates; a row that does not exist yet is not created here, which is the save
            // methods' job.
            dao.updateUserFollowing(userRcInfo);
        }
    }

    public void updateUserFollower(ImageDetailLikeData userRcInfo){
        Long id = Long.parseLong("" + userRcInfo.id);
        if (!userRcInfo.hasFollowed) {
            DbUserInfoDemo info = findUserInfo(id);
            if(info != null && info.following != null &&  info.following) {
                dao.updateUserFollower(userRcInfo);
            }else{
                dao.deleteUserInfo(id);
            }
        }else{
            dao.updateUserFollower(userRcInfo);
        }
    }

    /**
     * Synchronized so the lookup and the write that depends on it run under the manager lock,
     * unbroken by another synchronized call.
     */
    public synchronized void saveUserFollowing(ImageDetailLikeData userInfo){
        Long id = Long.parseLong("" + userInfo.id);
        DbUserInfoDemo info = findUserInfo(id);
        if(info == null){
            // A new row gets a sort letter from UserUtils.initial when none was given, e.g. a
            // nickname starting with a digit gives "#".
            if (TextUtils.isEmpty(userInfo.headName)) {
                userInfo.headName = UserUtils.initial(userInfo.nickName);
            }
            dao.saveUserfollowing(userInfo);
        }else{
            if (!userInfo.hasFollowed) {
                if(info.follower != null &&  info.follower) {
                    dao.updateUserFollowing(userInfo);
                }else{
                    dao.deleteUserInfo(id);
                }
            }else{
                dao.updateUserFollowing(userInfo);
            }
        }
    }
    public synchronized void saveUserFollower(ImageDetailLikeData userInfo){
        Long id = Long.parseLong("" + userInfo.id);
        DbUserInfoDemo info = findUserInfo(id);
        if(info == null){
            if (TextUtils.isEmpty(userInfo.headName)) {
                userInfo.headName = UserUtils.initial(userInfo.nickName);
            }
            dao.saveUserfollower(userInfo);
        }else{
            if (!userInfo.hasFollowed) {
                if(info.following != null &&  info.following) {
                    dao.updateUserFollower(userInfo);
                }else{
                    dao.deleteUserInfo(id);
                }
            }else{
                dao.updateUserFollower(userInfo);
            }
        }
    }

    public synchronized DbUserInfoDemo findUserInfo(Long id) {
        return dao.findUserInfo(id);
    }

    public ArrayList<DbUserInfoDemo> findListUserInfo() {
        return dao.getAllListUserInfo();
    }

    public void deleteListUserInfo(){
        dao.deleteAllUserInfo();
    }

    public boolean hasFollowing(int id){
        // True only when a row exists and its following flag is non-null and true.
        DbUserInfoDemo info = findUserInfo(Long.parseLong("" + id));
        if(info == null || info.following == null || !info.following){
            return false;
        }
        return true;
    }

}
