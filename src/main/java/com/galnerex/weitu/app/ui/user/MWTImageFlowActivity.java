package com.galnerex.weitu.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CommentIofo;
import com.galnerex.weitu.app.protocol.ImageComment;
import com.galnerex.weitu.app.protocol.LikedInfo;
import com.galnerex.weitu.app.protocol.LikedPic;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of pictures by "type": {@link #TYPE_LIKED} the pictures the user in "userID" liked,
 * {@link #TYPE_COMMENTED} the pictures the signed-in user commented on. A picture opens its
 * detail; the next page loads at the end of the grid.
 */
public class MWTImageFlowActivity extends MWTBase2Activity {

	public static final int TYPE_LIKED = 4;
	public static final int TYPE_COMMENTED = 5;
	private static final int PAGE_SIZE = 30;

	/** One picture of the grid. */
	private static class Picture {
		long imageId;
		String url;
		int width;
		int height;

		Picture(long imageId, String url, int width, int height) {
			this.imageId = imageId;
			this.url = url;
			this.width = width;
			this.height = height;
		}
	}

	private final List<Picture> mPictures = new ArrayList<Picture>();
	private BaseAdapter mAdapter;
	private TextView mEmpty;
	private int mType;
	private int mUserId;
	private int mPage = 1;
	private boolean mLoading;
	private boolean mEnd;
	private boolean mFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_grid);
		setRightImageGone();
		mType = getIntent().getIntExtra("type", TYPE_LIKED);
		mUserId = getIntent().getIntExtra("userID", 0);
		setTitleText(mType == TYPE_COMMENTED ? "评论的图片" : "喜欢的图片");
		mEmpty = (TextView) findViewById(R.id.screens3_grid_empty);
		GridView grid = (GridView) findViewById(R.id.screens3_grid);
		mAdapter = new PictureAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Picture picture = mPictures.get(position);
				Intent intent = new Intent(MWTImageFlowActivity.this, MWTAssetActivity.class);
				intent.putExtra("ARG_ASSETID", String.valueOf(picture.imageId));
				intent.putExtra("IMAGEINFO", new CircleCommentContentData(picture.height, picture.width));
				startActivity(intent);
			}
		});
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					mFailed = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && !mFailed) {
					load();
				}
			}
		});
		load();
	}

	private void load() {
		if (mLoading || mEnd) {
			return;
		}
		mLoading = true;
		OnAsyncHttpResultListener listener = new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String result) {
				mLoading = false;
				int before = mPictures.size();
				try {
					readPage(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mEnd = mPictures.size() - before < PAGE_SIZE;
				mPage++;
				showPictures();
			}

			@Override
			public void onFailure(int code, String msg) {
				mLoading = false;
				// the redraw asks for no page again until the user scrolls
				mFailed = true;
				showPictures();
			}

			@Override
			public void onCache(int code, String result) {
			}
		};
		if (mType == TYPE_COMMENTED) {
			HttpUserManager.getInstall(this).imageComment(mPage, PAGE_SIZE, listener);
		} else {
			HttpUserManager.getInstall(this).likePic(mUserId, mPage, PAGE_SIZE, listener);
		}
	}

	private void readPage(String result) {
		Gson gson = new Gson();
		if (mType == TYPE_COMMENTED) {
			ImageComment page = gson.fromJson(result, ImageComment.class);
			if (page != null && page.success && page.data != null && page.data.list != null) {
				for (CommentIofo info : page.data.list) {
					mPictures.add(new Picture(info.imageId, info.url, info.width, info.height));
				}
			}
		} else {
			LikedPic page = gson.fromJson(result, LikedPic.class);
			if (page != null && page.success && page.data != null && page.data.list != null) {
				for (LikedInfo info : page.data.list) {
					mPictures.add(new Picture(info.imageId, info.imageUrl, info.width, info.height));
				}
			}
		}
	}

	private void showPictures() {
		mAdapter.notifyDataSetChanged();
		mEmpty.setVisibility(mPictures.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPictures.size();
		}

		@Override
		public Object getItem(int position) {
			return mPictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.screens3_item_album, parent, false);
			ImageView image = (ImageView) view.findViewById(R.id.screens3_album_image);
			view.findViewById(R.id.screens3_album_check).setVisibility(View.GONE);
			Glide.with(MWTImageFlowActivity.this).load(mPictures.get(position).url).centerCrop().into(image);
			return view;
		}
	}
}
