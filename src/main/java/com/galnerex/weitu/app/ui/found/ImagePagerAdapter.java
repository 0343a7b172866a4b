package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless carousel of the discover page: page i shows imageIdList[i % n] in the view
 * imageViews[i % n]; a tap opens the rotation's web link in MWTContentActivity.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<String> mImageIdList;
	private List<View> mImageViews;
	private List<MWTHomeRotation> mHomeRotations;

	public ImagePagerAdapter(Context context, ArrayList<String> imageIdList, List<View> imageViews,
			ArrayList<HomeIndexData> carouselFigures, ArrayList<MWTHomeRotation> homeRotations) {
		mContext = context;
		mImageIdList = imageIdList;
		mImageViews = imageViews;
		mHomeRotations = homeRotations;
		setImages();
	}

	private int size() {
		return Math.min(mImageIdList.size(), mImageViews.size());
	}

	@Override
	public int getCount() {
		return size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mImageViews.get(position % size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// with few pictures the shown page may hold the same view: that view stays
		if (object != mImageViews.get(((ViewPager) container).getCurrentItem() % size())) {
			container.removeView((View) object);
		}
	}

	/** Loads each picture into its page view (an ImageView, or one put into the page) and sets its tap. */
	private void setImages() {
		int width = SystemUtils.getDisplayWidth(mContext)[0];
		for (int i = 0; i < size(); i++) {
			ImageView imageView = imageIn(mImageViews.get(i));
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(mImageIdList.get(i), imageView,
					width, width * 180 / 320, ImageLoaderManager.PICTURE);
			final int index = i;
			mImageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(index);
				}
			});
		}
	}

	private ImageView imageIn(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ImageView) {
				return (ImageView) group.getChildAt(i);
			}
		}
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		group.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	private void open(int index) {
		if (index >= mHomeRotations.size() || TextUtils.isEmpty(mHomeRotations.get(index).Url)
				|| !mHomeRotations.get(index).Url.startsWith("http")) {
			return;
		}
		MWTHomeRotation rotation = mHomeRotations.get(index);
		Intent intent = new Intent(mContext, MWTContentActivity.class);
		intent.putExtra("content", rotation.Caption);
		intent.putExtra("contentUrl", rotation.Url);
		intent.putExtra("shareUrl", rotation.Url);
		intent.putExtra("imageUrl", rotation.HCoverUrl);
		intent.putExtra("caption", rotation.Caption);
		mContext.startActivity(intent);
	}
}
