package com.galnerex.weitu.app.ui.asset;

import android.content.Intent;
import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

import java.io.Serializable;

/**
 * Detail screen of one picture: holds an MWTAssetFragment built from the extras that the lists
 * pass (ARG_ASSETID, ARG_PARAM_TYPE, ARG_USER_ID, ARG_USER_NAME, IMAGEINFO, IMAGEURL, searchKey,
 * ACTIVITYSOURCE).
 */
public class MWTAssetActivity extends MWTBase2Activity {

	/** Request code of an edit started from the picture; its result reloads the header. */
	public static final int START_EDIT = 101;

	private MWTAssetFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwt_asset);
		setTitleText(getString(R.string.mwt_asset_title));
		if (savedInstanceState != null) {
			return;
		}
		Intent intent = getIntent();
		String assetId = intent.getStringExtra("ARG_ASSETID");
		if (assetId == null) {
			assetId = "NODATA";
		}
		// Callers put the user id as an int or a long.
		long userId = 0;
		Object user = intent.getExtras() == null ? null : intent.getExtras().get("ARG_USER_ID");
		if (user instanceof Number) {
			userId = ((Number) user).longValue();
		}
		Serializable info = intent.getSerializableExtra(MWTAssetFragment.IMAGEINFO);
		CircleCommentContentData contentData = info instanceof CircleCommentContentData
				? (CircleCommentContentData) info : null;
		mFragment = MWTAssetFragment.newInstance(intent.getIntExtra("ACTIVITYSOURCE", 0), assetId,
				intent.getIntExtra("ARG_PARAM_TYPE", 1), userId, intent.getStringExtra("ARG_USER_NAME"),
				contentData, intent.getStringExtra(MWTAssetFragment.IMAGEURL), false,
				intent.getStringExtra(MWTAssetFragment.SEARCHKEY));
		getFragmentManager().beginTransaction().add(R.id.mwt_asset_container, mFragment).commit();
	}
}
