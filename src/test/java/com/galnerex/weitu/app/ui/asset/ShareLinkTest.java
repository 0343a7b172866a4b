package com.galnerex.weitu.app.ui.asset;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.ui.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.Seed;

/** Sharing from the picture detail links to that picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ShareLinkTest {

	@Test
	public void shareLinkCarriesThePictureId() throws Exception {
		Seed seed = new Seed(BackendServer.shared()).register("13816000031", "secret1");
		seed.publish(LoggedIn.png(), "Red door", "Doorways");
		String id = seed.lastId("imageUserList");
		// as a picture grid opens it; the related pictures, found by its tag, hold the picture itself
		Activity detail = Robolectric.buildActivity(MWTAssetActivity.class, new Intent().putExtra("ARG_ASSETID", id)).setup().get();
		StartHarness.settle(2000);
		detail.findViewById(R.id.mwt_asset_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("&imageId=" + id));
	}
}
