/*
 * Shows a dialog that cannot be dismissed by tapping outside it and that sends the current user to
 * the profile edit screen. getInstall hands out one shared instance, and each initDiaLog call
 * builds and shows a new dialog in its dialog field. The user is read once when the dialog is
 * built, and the positive button uses that value.
 */
package com.galnerex.weitu.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.user.Copyof_MWTUserInfoEditActivity;

public class CheckUserInfoDialog {
	private AlertDialog dialog;
	private static CheckUserInfoDialog checkUserInfoDialog;
	private UserInfoData userInfoData;
	
	/**
	 * The instance is created lazily on first use; the check is not synchronized.
	 */
	public static CheckUserInfoDialog getInstall() {
		if (checkUserInfoDialog == null) {
			checkUserInfoDialog = new CheckUserInfoDialog();
		}
		return checkUserInfoDialog;
	}

	@SuppressWarnings("deprecation")
	public void initDiaLog(final Context context) {
		userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Tapping outside or pressing back does not close it, so only the two buttons can.
		builder.setCancelable(false);
		builder.setView(View.inflate(context, R.layout.checkuserinfo, null));
		builder.setTitle("温馨提示");
		builder.setPositiveButton("去完善资料", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The edit screen opens only if a user was logged in when the dialog was built;
				// otherwise the button just closes the dialog.
				if (userInfoData != null) {
					Intent intent = new Intent(context,
							Copyof_MWTUserInfoEditActivity.class);
					// The access token value goes into the extra named ARG_USER_ID, and a missing
					// background URL is sent as an empty string.
					intent.putExtra("ARG_USER_ID", MWTAuthManager.getInstance()
							.getAccessToken().getTokenValue());
					intent.putExtra("bgUrl", userInfoData.bgUrl != null ? userInfoData.bgUrl
							: "");
					context.startActivity(intent);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();

	}
}
