package com.galnerex.weitu.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ImageInfoDetailResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.asset.AssertCommentMoreActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One picture of an activity (IMAGEINFO), paging through the pictures it came from
 * (ActivityImageInfo) when given: author, vote count, voting and the picture's comments.
 */
public class Activity_Image_Info extends MWTBase2Activity {

	public static final String IMAGEINFO = "IMAGEINFO";
	public static final String ActivityImageInfo = "ActivityImageInfo";
	/** Sent by the comment screen after a comment on an activity picture. */
	public static final String REFRESHCOMMENT = "weitu.app.ui.activity.Activity_Image_Info.refreshComment";
	/** Image type of activity pictures in like and comment requests. */
	private static final int IMAGETYPE = 2;

	private Context mContext;
	private ArrayList<ActivityImageInfo> mImages;
	/** Whether mImages is the caller's list, which Activity_Info is told about after a vote. */
	private boolean mFromList;
	private int mCurrent;
	private TextView mTitle, mUser, mVotes, mComments;
	private Button mVoteButton;
	private RefreshCommentBroadCast mRefreshComment;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ActivityImageInfo info = (ActivityImageInfo) getIntent().getSerializableExtra(IMAGEINFO);
		mImages = (ArrayList<ActivityImageInfo>) getIntent().getSerializableExtra(ActivityImageInfo);
		mFromList = mImages != null && !mImages.isEmpty();
		if (!mFromList) {
			if (info == null) {
				finish();
				return;
			}
			mImages = new ArrayList<ActivityImageInfo>();
			mImages.add(info);
		}
		mCurrent = 0;
		for (int i = 0; info != null && i < mImages.size(); i++) {
			if (mImages.get(i).imageId == info.imageId) {
				mCurrent = i;
				break;
			}
		}

		setContentView(R.layout.activity_image_info);
		setTitleText(mImages.get(mCurrent).activityName);
		mTitle = (TextView) findViewById(R.id.image_info_title);
		mUser = (TextView) findViewById(R.id.image_info_user);
		mVotes = (TextView) findViewById(R.id.image_info_votes);
		mComments = (TextView) findViewById(R.id.image_info_comments);
		mVoteButton = (Button) findViewById(R.id.image_info_vote);
		ViewPager pager = (ViewPager) findViewById(R.id.image_info_pager);
		pager.setAdapter(new ImagesAdapter());
		pager.setCurrentItem(mCurrent);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrent = position;
				show();
				loadDetail();
			}
		});
		mVoteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote();
			}
		});
		mComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AssertCommentMoreActivity.class);
				intent.putExtra(AssertCommentMoreActivity.IMAGEID, current().imageId);
				intent.putExtra(AssertCommentMoreActivity.IMAGETYPE, IMAGETYPE);
				intent.putExtra(AssertCommentMoreActivity.FROMWHERE, 1);
				startActivity(intent);
			}
		});
		mUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (current().userId > 0) {
					Intent intent = new Intent(mContext, NewOtherUserActivity.class);
					intent.putExtra("userID", String.valueOf(current().userId));
					startActivity(intent);
				}
			}
		});
		mRefreshComment = new RefreshCommentBroadCast();
		registerReceiver(mRefreshComment, new IntentFilter(REFRESHCOMMENT));
		show();
		loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRefreshComment != null) {
			unregisterReceiver(mRefreshComment);
		}
	}

	private ActivityImageInfo current() {
		return mImages.get(mCurrent);
	}

	private void show() {
		ActivityImageInfo info = current();
		mTitle.setText(info.title);
		mUser.setText(info.user != null ? info.user.nickName : "");
		mVotes.setText(getString(R.string.image_info_votes, info.voteAmount));
		mVoteButton.setText(info.voted ? R.string.image_info_voted : R.string.image_info_vote);
		mComments.setText(getString(R.string.image_info_comments, info.comment != null ? info.comment.total : 0));
	}

	/** The picture's current comment count. */
	private void loadDetail() {
		final ActivityImageInfo info = current();
		ActivityService.getInstall(mContext).getActivityImageDetail(info.imageId, new OnAsyncResultListener<ImageInfoDetailResult>() {
			@Override
			public void onSuccess(ImageInfoDetailResult result) {
				if (result != null && result.data != null && result.data.comment != null && info.comment != null) {
					info.comment.total = result.data.comment.total;
					if (info == current()) {
						show();
					}
				}
			}

			@Override
			public void onCache(int type, ImageInfoDetailResult result) {
			}

			@Override
			public void onFailure(int errno, String message) {
			}
		});
	}

	private void vote() {
		Activity_Info_Adapter.vote(mContext, current(), new Runnable() {
			@Override
			public void run() {
				show();
				if (mFromList) {
					Intent intent = new Intent(Activity_Info.RELIKECAST);
					intent.putExtra("imageInfolist", mImages);
					sendBroadcast(intent);
				}
			}
		});
	}

	class ImagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(mImages.get(position).imageUrl, image, -1, -1, 1);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	class RefreshCommentBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadDetail();
		}
	}
}
