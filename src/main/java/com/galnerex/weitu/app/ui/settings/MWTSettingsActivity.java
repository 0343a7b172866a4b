package com.galnerex.weitu.app.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.user.Copyof_MWTUserInfoEditActivity;
import com.galnerex.weitu.app.ui.user.MWTLicenseActivity;

/**
 * 设置: edit the profile, invite phone contacts, read the user agreement, sign out.
 */
public class MWTSettingsActivity extends MWTBase2Activity implements View.OnClickListener {

	public static final String USERLOGOUT = "com.galnerex.weitu.userLogout";

	private View mLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_settings);
		setTitleText("设置");
		setRightImageGone();
		findViewById(R.id.screens3_settings_profile).setOnClickListener(this);
		findViewById(R.id.screens3_settings_invite).setOnClickListener(this);
		findViewById(R.id.screens3_settings_license).setOnClickListener(this);
		mLogout = findViewById(R.id.screens3_settings_logout);
		mLogout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLogout.setVisibility(MWTAuthManager.getInstance().isAuthenticated() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.screens3_settings_profile) {
			if (MWTAuthManager.getInstance().isAuthenticated()) {
				Intent intent = new Intent(this, Copyof_MWTUserInfoEditActivity.class);
				intent.putExtra("ARG_USER_ID", MWTAuthManager.getInstance().getAccessToken().tokenValue);
				startActivity(intent);
			}
		} else if (id == R.id.screens3_settings_invite) {
			startActivity(new Intent(this, PhoneFriendActivity.class));
		} else if (id == R.id.screens3_settings_license) {
			startActivity(new Intent(this, MWTLicenseActivity.class));
		} else if (id == R.id.screens3_settings_logout) {
			logout();
		}
	}

	/** Ends the session on the server, then forgets it here whatever the answer. */
	private void logout() {
		mLogout.setEnabled(false);
		HttpUserManager.getInstall(this).getUserLogout(new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String result) {
				finishLogout();
			}

			@Override
			public void onFailure(int code, String msg) {
				finishLogout();
			}

			@Override
			public void onCache(int code, String result) {
			}
		});
	}

	private void finishLogout() {
		MWTAuthManager.getInstance().logout(this);
		sendBroadcast(new Intent(USERLOGOUT));
		setResult(RESULT_OK);
		finish();
	}
}
