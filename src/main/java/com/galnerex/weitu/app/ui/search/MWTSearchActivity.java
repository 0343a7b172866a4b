package com.galnerex.weitu.app.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.common.MWTDataRetriever;
import com.galnerex.weitu.app.ui.common.MWTItemClickHandler;
import com.galnerex.weitu.app.ui.common.MWTListAssetsAdapter;
import com.galnerex.weitu.app.ui.common.MWTWaterFlowFragment;

import java.util.List;

/**
 * Results of a picture search. Extras: ARG_KEYWORD, and ARG_ASSETIDS, the ids of the first page
 * (50 pictures) that the caller found; a pull up fetches the next pages of the same search, and
 * the title's right side opens the search screen for another keyword.
 */
public class MWTSearchActivity extends MWTBase2Activity {

	private static final int PAGE_SIZE = 50;

	private String mKeyword;
	private int mPage = 1;
	private MWTListAssetsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwt_search);
		mKeyword = getIntent().getStringExtra("ARG_KEYWORD");
		setTitleText(mKeyword == null ? "" : mKeyword);
		// A new search: MWTDialogSearch reopens this screen with CLEAR_TOP for its results
		setRightText("搜索");
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MWTSearchActivity.this, MWTDialogSearch.class));
			}
		});
		mAdapter = new MWTListAssetsAdapter(this);
		mAdapter.setAssets(MWTAssetManager.getInstance().getAssetsByIDs(getIntent().getStringArrayExtra("ARG_ASSETIDS")));
		MWTWaterFlowFragment flow = new MWTWaterFlowFragment();
		flow.setGridViewAdapter(mAdapter);
		flow.setPullToRefreshEnabled(false, true);
		flow.setDataRetriver(new MWTDataRetriever() {
			@Override
			public void loadMore(final MWTCallback callback) {
				MWTAssetManager.getInstance().searchAssets(mKeyword, mPage + 1, PAGE_SIZE, new MWTCallback1<List<MWTAsset>>() {
					@Override
					public void success(List<MWTAsset> assets) {
						if (assets != null && !assets.isEmpty()) {
							mPage++;
							mAdapter.appendAssets(assets);
						}
						callback.success();
					}

					@Override
					public void failure(MWTError error) {
						callback.failure(error);
					}
				});
			}
		});
		flow.setItemClickHandler(new MWTItemClickHandler() {
			@Override
			public boolean handleItemClick(Object item) {
				if (!(item instanceof MWTAsset)) {
					return false;
				}
				MWTAsset asset = (MWTAsset) item;
				Intent intent = new Intent(MWTSearchActivity.this, MWTAssetActivity.class);
				intent.putExtra("ARG_ASSETID", asset.getAssetID());
				intent.putExtra("ARG_PARAM_TYPE", 1);
				intent.putExtra("searchKey", mKeyword);
				if (asset.getImageInfo() != null) {
					intent.putExtra("IMAGEINFO",
							new CircleCommentContentData(asset.getImageInfo().height, asset.getImageInfo().width));
				}
				startActivity(intent);
				return true;
			}
		});
		getFragmentManager().beginTransaction().replace(R.id.mwt_search_container, flow).commit();
	}
}
