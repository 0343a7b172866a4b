/*
 * Static helpers that gate screens on login and profile state, built on the MWTAuthManager and
 * MWTUserManager singletons. pleaseLoad and loadMessage ask unauthenticated users with a dialog
 * whose confirm button opens the login screen. IsLogin instead jumps straight to the auth
 * selection screen. CheckUserName and EditorUserName act only when the current user has no
 * nickname: the first shows a notice and the second opens the profile editor.
 */
package com.galnerex.weitu.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.ui.user.Copyof_MWTUserInfoEditActivity;
import com.galnerex.weitu.app.ui.user.MWTAuthSelectActivity;
import com.galnerex.weitu.app.ui.user.WeiTuLogInActivity;

/**
 * 该类进行用户登录上传逻辑处理
 *
 */
public class TiplandingDialogUtil {

    /**
     * Created on the first getInstall call and then reused; the static helpers below never touch
     * it.
     */
    private static TiplandingDialogUtil mTiplandingDialog;
    private Context mContext;

    private TiplandingDialogUtil() {
        this.mContext = mContext;
    }

    public static TiplandingDialogUtil getInstall() {
        if (mTiplandingDialog == null) {
            mTiplandingDialog = new TiplandingDialogUtil();
        }
        return mTiplandingDialog;
    }

    /**
     * 弹框 跳转登录界面
     */
    public static void loadMessage(final Context mContext, String title, String message) {
        // The positive button starts WeiTuLogInActivity from the given context and the negative
        // button only closes the dialog; AlertDialog needs a context with a window, so callers
        // pass an Activity.
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(mContext, WeiTuLogInActivity.class);
                        mContext.startActivity(intent);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();

    }

    /**
     * 弹框 跳转登录界面
     */
    public static void loadMessage(Context context, String message) {
        // Fills in the fixed default title and delegates to the three-argument overload.
        loadMessage(context, "请登录", message);
    }


    /**
     * 检查用户信息是否已加载且用户名存在
     */
    public static boolean isHaveUserInfo() {

        // isUserName is only consulted after isLoaded is true, because && short-circuits.
        return MWTUserManager.getInstance().isLoaded()
                && MWTUserManager.getInstance().isUserName();
    }

    /**
     * 检查用户是否通过登录授权
     */
    public static boolean pleaseLoad(Context context, String message) {

        // A true result means the user is not authenticated and the login prompt is already
        // showing, so callers should stop on true.
        boolean flg = false;

        if (!MWTAuthManager.getInstance().isAuthenticated()) {
            loadMessage(context, message);
            flg = true;
        }

        return flg;
    }

    /**
     * 检查用户昵称是否为空
     */
    public static void CheckUserName(final Context context,String title, String message) {
        // The dialog appears only when the nickname is missing; both buttons just close it without
        // navigating anywhere.
        if (!MWTUserManager.getInstance().isUserName()) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        }
    }

    /**
     * 检查用户昵称是否为空
     */
    public static void CheckUserName(Context context) {
        CheckUserName(context,"编辑个人信息","请编辑昵称信息！");
    }
    /**
     * 弹出编辑窗口
     */
    public static void EditorUserName(Context mContext) {
        if (!MWTUserManager.getInstance().isUserName()) {
            String userid=MWTUserManager.getInstance().getCurrentUser().getUserID();
            // The editor opens only if the nickname is missing and the current user has a
            // non-empty ID, which is passed under the "ARG_USER_ID" extra.
            if (!TextUtils.isEmpty(userid)) {
                Intent intent=new Intent(mContext,Copyof_MWTUserInfoEditActivity.class);
                intent.putExtra("ARG_USER_ID",userid);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 判断是否登录 否：跳转登录界面  是：可进入相应的界面
     */
    public static boolean IsLogin(Context context){
        // Unlike pleaseLoad, this shows no dialog; it opens MWTAuthSelectActivity at once and
        // reports false so the caller does not continue.
        if (!MWTAuthManager.getInstance().isAuthenticated()) {//判断是否已登录
            context.startActivity(new Intent(context, MWTAuthSelectActivity.class));
            return false;

        }

        return true;
    }
}
