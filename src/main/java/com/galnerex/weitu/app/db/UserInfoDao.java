/*
 * Maps ImageDetailLikeData objects onto DbUserInfoDemo rows keyed by user id, and runs save,
 * column-limited update, lookup and delete calls on a DbUtils handle obtained once in the
 * constructor. Every method catches DbException and prints it. Failure then shows up as a null or
 * false return, or as nothing for the void methods, so callers never see the exception. The save
 * methods write a new row. The update methods write only the named columns of the row whose
 * user_id matches and leave the other columns as stored.
 */
package com.galnerex.weitu.app.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.galnerex.weitu.app.db.demo.DbUserInfoDemo;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;

import java.util.ArrayList;

public class UserInfoDao {

    public static final String TABLE_NAME = "UerInfo";

    public static final String COLUMN_NAME_ID = "user_id";
    public static final String COLUMN_NAME_NICK = "nick_name";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_creatTime = "creatTime";
    public static final String COLUMN_follower = "follower";
    public static final String COLUMN_following = "following";
    public static final String COLUMN_photo = "photo";
    public static final String COLUMN_age = "age";
    public static final String COLUMN_constellation = "constellation";
    public static final String COLUMN_identity = "identity";
    public static final String COLUMN_hobby = "hobby";
    public static final String COLUMN_job = "job";
    public static final String COLUMN_sex = "sex";
    public static final String COLUMN_NAME_sign = "sign";
    public static final String COLUMN_Residence = "residence";
    public static final String COLUMN_Place_of_birth = "place_of_birth";
    public static final String COLUMN_Seat_of = "seat_of";
    public static final String COLUMN_password = "password";

    /**
     * Comes from DbWtOpenHelper, so the table exists before any method here runs.
     */
    private DbUtils dbHelper;

    public UserInfoDao(Context context) {
        dbHelper = DbWtOpenHelper.getInstance(context).createDataBase();
    }

    /**
     * 保存单个用户信息
     */
    public void saveUserInfo(ImageDetailLikeData userInfo) {
        try {
            DbUserInfoDemo dbUserInfo = new DbUserInfoDemo();
            // The int id goes through a string to become a Long, e.g. 42 becomes "42" then 42L; an
            // int always parses, so no NumberFormatException arises here.
            dbUserInfo.UserId = Long.parseLong("" + userInfo.id);
            dbUserInfo.avatar = userInfo.avatar;
            dbUserInfo.nickName = userInfo.nickName;
            // Only the following flag is set; follower, headerName, createTime and type keep their
            // defaults (null, null, 0, 0).
            dbUserInfo.following = userInfo.hasFollowed;
            dbHelper.save(dbUserInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the following-side fields plus headerName, createTime and type; follower stays null,
     * which the manager reads as not a follower.
     */
    public synchronized void saveUserfollowing(ImageDetailLikeData userInfo) {
        try {
            DbUserInfoDemo dbUserInfo = new DbUserInfoDemo();
            dbUserInfo.UserId = Long.parseLong("" + userInfo.id);
            dbUserInfo.avatar = userInfo.avatar;
            dbUserInfo.nickName = userInfo.nickName;
            dbUserInfo.headerName = userInfo.headName;
            dbUserInfo.following = userInfo.hasFollowed;
            dbUserInfo.createTime = userInfo.creatTime;
            dbUserInfo.type = userInfo.type;
            dbHelper.save(dbUserInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Mirror of saveUserfollowing that sets follower instead of following, leaving following null.
     */
    public void saveUserfollower(ImageDetailLikeData userInfo) {
        try {
            DbUserInfoDemo dbUserInfo = new DbUserInfoDemo();
            dbUserInfo.UserId = Long.parseLong("" + userInfo.id);
            dbUserInfo.avatar = userInfo.avatar;
            dbUserInfo.nickName = userInfo.nickName;
            dbUserInfo.follower = userInfo.hasFollowed;
            dbUserInfo.headerName = userInfo.headName;
            dbUserInfo.createTime = userInfo.creatTime;
            dbUserInfo.type = userInfo.type;
            dbHelper.save(dbUserInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateUserFollowing(ImageDetailLikeData userInfo){
        try {
            DbUserInfoDemo dbUserInfo = new DbUserInfoDemo();
            dbUserInfo.UserId = Long.parseLong("" + userInfo.id);
            dbUserInfo.avatar = userInfo.avatar;
            dbUserInfo.nickName = userInfo.nickName;
            dbUserInfo.following = userInfo.hasFollowed;
            dbUserInfo.type = userInfo.type;
            // Only the avater, nick_name, following and type columns of the row with this user_id
            // change; follower, header_name and create_time keep their stored values, so a row
            // that also records the reverse relation keeps it.
            dbHelper.update(dbUserInfo,"avater","nick_name","following","type");

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateUserFollower(ImageDetailLikeData userInfo){
        try {
            DbUserInfoDemo dbUserInfo = new DbUserInfoDemo();
            dbUserInfo.UserId = Long.parseLong("" + userInfo.id);
            dbUserInfo.avatar = userInfo.avatar;
            dbUserInfo.nickName = userInfo.nickName;
            dbUserInfo.follower = userInfo.hasFollowed;
            dbUserInfo.type = userInfo.type;
            // Same column-limited update as updateUserFollowing, writing follower instead of
            // following, so the stored following flag survives.
            dbHelper.update(dbUserInfo,"avater","nick_name","follower","type");

        } catch (DbException e) {
            e.printStackTrace();
        }
    }






    public DbUserInfoDemo findUserInfo(Long id){
        DbUserInfoDemo userInfo = null;
        try {
            // Stays null when the lookup throws; callers treat null as no stored row.
            userInfo = dbHelper.findById(DbUserInfoDemo.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    /**
     * 保存好友list
     */
    public boolean saveListUserInfo(ArrayList<ImageDetailLikeData> dbWeiTuUserList) {
        try {
            // Stops at the first failing save and returns false; an empty list saves nothing and
            // returns true. As in saveUserInfo, only the following flag is copied.
            for (int i = 0; i < dbWeiTuUserList.size(); i++) {
                ImageDetailLikeData userInfo = dbWeiTuUserList.get(i);
                DbUserInfoDemo dbUserInfo = new DbUserInfoDemo();
                dbUserInfo.UserId = Long.parseLong("" + userInfo.id);
                dbUserInfo.avatar = userInfo.avatar;
                dbUserInfo.nickName = userInfo.nickName;
                dbUserInfo.following = userInfo.hasFollowed;
                dbHelper.save(dbUserInfo);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据user id删除本地好友数据
     */
    public synchronized boolean deleteUserInfo(Long UserId) {
        try {
            // Returns true whenever deleteById does not throw, including when no row has this id.
            dbHelper.deleteById(DbUserInfoDemo.class, UserId);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
    public boolean deleteAllUserInfo() {
        try {
            // Removes every row of the table but keeps the table itself.
            dbHelper.deleteAll(DbUserInfoDemo.class);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 获取本地联系人
     * @return 本地联系人的列表
     */
    public ArrayList<DbUserInfoDemo> getAllListUserInfo() {
        ArrayList<DbUserInfoDemo> users = null;
        try {
            // Stays null if findAll throws, so callers must handle a null list.
            users = (ArrayList<DbUserInfoDemo>) dbHelper.findAll(DbUserInfoDemo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return users;
    }
}
