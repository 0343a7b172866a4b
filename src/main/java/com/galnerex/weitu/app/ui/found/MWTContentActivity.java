package com.galnerex.weitu.app.ui.found;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * Shows a piece of content (an article, an advert, an event page) by its URL in a web view.
 * Extras: contentUrl, caption (the title), and for sharing content, shareUrl and imageUrl.
 */
public class MWTContentActivity extends MWTBase2Activity {

	private WebView mWebView;
	private UmengShareUtils mUmengShareUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwt_content);
		final String caption = getIntent().getStringExtra("caption");
		final String content = getIntent().getStringExtra("content");
		final String shareUrl = getIntent().getStringExtra("shareUrl");
		final String imageUrl = getIntent().getStringExtra("imageUrl");
		setTitleText(caption == null ? "" : caption);
		mUmengShareUtils = UmengShareUtils.getInstall(this);
		if (!TextUtils.isEmpty(shareUrl)) {
			setRightText(getString(R.string.mwt_share));
			setRightTextListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mUmengShareUtils.shareContentImageUri(caption, content, imageUrl, shareUrl);
				}
			});
		}
		mWebView = (WebView) findViewById(R.id.mwt_content_web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("contentUrl");
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void back() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mUmengShareUtils != null) {
			mUmengShareUtils.cleanListener();
		}
		super.onDestroy();
	}
}
