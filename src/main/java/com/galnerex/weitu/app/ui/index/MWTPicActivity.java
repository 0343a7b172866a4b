package com.galnerex.weitu.app.ui.index;

import android.content.Intent;
import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.HomeClassifyResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.common.MWTDataRetriever;
import com.galnerex.weitu.app.ui.common.MWTItemClickHandler;
import com.galnerex.weitu.app.ui.common.MWTListAssetsAdapter;
import com.galnerex.weitu.app.ui.common.MWTWaterFlowFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a feed (extra "feed": its id) in a two-column grid; a tap opens the picture.
 * The feed comes from HomeManager.getHomeClassifyInfo, one cover picture per entry.
 */
public class MWTPicActivity extends MWTBase2Activity {

	private MWTListAssetsAdapter mAdapter;

	/** The extra that names the feed. */
	protected String feedId() {
		return getIntent().getStringExtra("feed");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwt_pic);
		mAdapter = new MWTListAssetsAdapter(this);
		MWTWaterFlowFragment flow = new MWTWaterFlowFragment();
		flow.setGridViewAdapter(mAdapter);
		flow.setPullToRefreshEnabled(true, false);
		flow.setDataRetriver(new MWTDataRetriever() {
			@Override
			public void refresh(MWTCallback callback) {
				load(callback);
			}

			@Override
			public void loadMore(MWTCallback callback) {
				callback.success();
			}
		});
		flow.setItemClickHandler(new MWTItemClickHandler() {
			@Override
			public boolean handleItemClick(Object item) {
				if (!(item instanceof MWTAsset)) {
					return false;
				}
				MWTAsset asset = (MWTAsset) item;
				Intent intent = new Intent(MWTPicActivity.this, MWTAssetActivity.class);
				intent.putExtra("ARG_ASSETID", asset.getAssetID());
				intent.putExtra("ARG_PARAM_TYPE", 1);
				intent.putExtra("IMAGEINFO",
						new CircleCommentContentData(asset.getImageInfo().height, asset.getImageInfo().width));
				startActivity(intent);
				return true;
			}
		});
		getFragmentManager().beginTransaction().replace(R.id.mwt_pic_container, flow).commit();
		load(null);
	}

	private void load(final MWTCallback callback) {
		String feedId = feedId();
		HomeManager.getInstall(this).getHomeClassifyInfo(feedId == null ? "" : feedId, new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String result) {
				List<MWTAsset> assets = new ArrayList<MWTAsset>();
				try {
					HomeClassifyResult classifyResult = new Gson().fromJson(result, HomeClassifyResult.class);
					if (classifyResult != null && classifyResult.categories != null) {
						for (HomeClassify classify : classifyResult.categories) {
							if (classify.coverImageInfo == null) {
								continue;
							}
							MWTAsset asset = new MWTAsset();
							asset.setAssetID(String.valueOf(classify.coverImageInfo.imageId));
							asset.setImageInfo(classify.coverImageInfo);
							assets.add(asset);
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				mAdapter.setAssets(assets);
				if (callback != null) {
					callback.success();
				}
			}

			@Override
			public void onFailure(int errno, String message) {
				if (callback != null) {
					callback.failure(new MWTError(errno, message));
				}
			}

			@Override
			public void onCache(int type, String result) {
			}
		});
	}
}
