package com.galnerex.weitu.app.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * 用户协议: shows the user agreement.
 */
public class MWTLicenseActivity extends MWTBase2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_license);
		setTitleText(getString(R.string.screens3_license_title));
		setRightImageGone();
		((TextView) findViewById(R.id.screens3_license_text)).setText(R.string.screens3_license_text);
	}
}
