package com.galnerex.weitu.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * Chooses how to sign in: the login screen or a new account. A screen that ends signed in
 * (RESULT_OK) closes this one; no result is passed on, as callers reuse their camera request code.
 */
public class MWTAuthSelectActivity extends MWTBase2Activity {

	private static final int REQUEST_AUTH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_auth_select);
		setTitleText(getString(R.string.screens3_auth_title));
		findViewById(R.id.screens3_auth_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MWTAuthSelectActivity.this, WeiTuLogInActivity.class), REQUEST_AUTH);
			}
		});
		findViewById(R.id.screens3_auth_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MWTAuthSelectActivity.this, PhotoRigterActivity.class),
						REQUEST_AUTH);
			}
		});
		findViewById(R.id.screens3_auth_license).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MWTAuthSelectActivity.this, MWTLicenseActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AUTH && resultCode == RESULT_OK) {
			finish();
		}
	}
}
