package com.galnerex.weitu.app.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTImageInfo;
import com.galnerex.weitu.app.utils.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a list of assets for a staggered grid, each at its own aspect ratio. Inside a
 * MWTWaterFlowFragment, showing the last picture asks that fragment for the next page.
 */
public class MWTListAssetsAdapter extends BaseAdapter {

	private final Context mContext;
	private final MWTWaterFlowFragment mFlowFragment;
	private final List<MWTAsset> mAssets = new ArrayList<MWTAsset>();
	private boolean mNull;
	// count at which the next page was last asked for; it is asked again only after growth
	private int mAskedAt = -1;

	public MWTListAssetsAdapter(Context context) {
		this(context, null);
	}

	public MWTListAssetsAdapter(Context context, MWTWaterFlowFragment flowFragment) {
		mContext = context;
		mFlowFragment = flowFragment;
	}

	/** Replaces the shown assets; null shows none. */
	public void setAssets(List<MWTAsset> assets) {
		mAssets.clear();
		mAskedAt = -1;
		if (assets != null) {
			mAssets.addAll(assets);
		}
		notifyDataSetChanged();
	}

	public void appendAssets(List<MWTAsset> assets) {
		if (assets != null) {
			mAssets.addAll(assets);
		}
		notifyDataSetChanged();
	}

	/** While true the grid shows nothing, whatever assets are held. */
	public void setnull(boolean isNull) {
		mNull = isNull;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNull ? 0 : mAssets.size();
	}

	@Override
	public MWTAsset getItem(int position) {
		return mAssets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicHeightImageView imageView = (DynamicHeightImageView) convertView;
		if (imageView == null) {
			imageView = new DynamicHeightImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(4, 4, 4, 4);
		}
		MWTImageInfo info = getItem(position).getImageInfo();
		double ratio = 1;
		if (info != null && info.width > 0 && info.height > 0) {
			ratio = (double) info.height / info.width;
		}
		imageView.setHeightRatio(ratio);
		imageView.setImageDrawable(null);
		if (info != null) {
			ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(info.smallURL, imageView, 300,
					(int) (ratio * 300), ImageLoaderManager.PICTURE);
		}
		if (mFlowFragment != null && position == getCount() - 1 && mAskedAt != getCount()) {
			mAskedAt = getCount();
			mFlowFragment.loadMore();
		}
		return imageView;
	}
}
