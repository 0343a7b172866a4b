package com.galnerex.weitu.app.ui.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.Article.SettingArticleActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * Preview of an article being written: shows the HTML the server rendered, and "next" goes on to
 * the publish settings with the same ARTICLEUSERMODEL and Edit extras. Publishing closes it by the
 * ".ui.found.ArticlePreviewActivity.finish" broadcast.
 */
public class ArticlePreviewActivity extends MWTBase2Activity {

	public static final String FINISH = ".ui.found.ArticlePreviewActivity.finish";

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_preview_mwt);
		setTitleText(getString(R.string.mwt_article_preview));
		WebView webView = (WebView) findViewById(R.id.article_preview_web);
		String html = getIntent().getStringExtra("HTML");
		webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
		setRightText(getString(R.string.mwt_next));
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ArticlePreviewActivity.this, SettingArticleActivity.class);
				intent.putExtra("ARTICLEUSERMODEL", getIntent().getSerializableExtra("ARTICLEUSERMODEL"));
				intent.putExtra("Edit", getIntent().getBooleanExtra("Edit", false));
				startActivity(intent);
			}
		});
		registerReceiver(mFinishReceiver, new IntentFilter(FINISH));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}
}
