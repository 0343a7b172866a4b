/*
 * Shows one circle post as a single-row list and lets the user reply to it through a bottom popup.
 * onCreate builds the list and adapter first. When the source extra is nonzero it then loads a
 * friend's profile and only afterwards the post; otherwise it loads the post at once. The
 * adapter's comment callback stores the reply target in fields, then initPop builds the popup and
 * showPopowindow shows it, in that order, since showPopowindow uses the views initPop creates. A
 * successful comment updates the adapter row and broadcasts CircleFragment.FRUSH.
 */
package com.galnerex.weitu.app.ui.circle;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleDetailResult;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.UserOtherInfoResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

/**
 * Covers deprecated platform calls such as the no-argument BitmapDrawable constructor used for the
 * popup background.
 */
@SuppressWarnings("deprecation")
public class CircleSingleActivity extends MWTBase2Activity {

	private Context mContext;
	private long circleId;
	private ListView mCircleList;
	private CircleAdapter mAdapter;
	private FriendDynamicData mFriendDynamicData;
	private ArrayList<CircleListData> mCircleListData;
	/**
	 * The reply target fields mReplyuserid, mPosition and mActivityId are set by the adapter's
	 * comment callback and read again when the comment response arrives.
	 */
	private String mReplyuserid;
	private long mActivityId;
	private int mPosition;
	private PreImeEditText commentText;
	public static final String DYNAMICDATAId = "DynamicDataId";
	/**
	 * Intent extra key: the value 0 means the post is shown with the current user; any other
	 * value, including the -1 default when the extra is missing, takes the friend path, which
	 * needs a "userID" extra.
	 */
	public static final String SOURCEINFO = "sourceInfo";
	private UserInfoData userInfoData;
	private String friendId;
	private UmengShareUtils umengShareUtils;
	private int sourceInfo;
	private RelativeLayout ll_popup;
    private PopupWindow pop;

	/**
	 * When it receives a broadcast, it reloads the post from the server.
	 */
	public BroadcastReceiver frushCicle = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initCircleData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("", "------>CircleSingleActivity");
		setContentView(R.layout.activity_single_circle);
		mContext = this;
		umengShareUtils = UmengShareUtils.getInstall(this);
		setTitleText("图片详情");
		sourceInfo = getIntent().getIntExtra(SOURCEINFO, -1);

		// The list and adapter must exist before either load path or setAdapterListener runs,
		// because both use mAdapter.
		initList();
		if (sourceInfo != 0) {
			friendId = getIntent().getStringExtra("userID");
			loadFriend();
		} else {
			initCircleData();
		}

		// Runs after initList so mAdapter is non-null; otherwise the comment listener would be
		// silently skipped.
		setAdapterListener();
	}

	/**
	 * Fetches the friend's profile by the numeric userID. The post is loaded only after the
	 * profile response reports success, so the post's user can be filled from userInfoData.
	 */
	private void loadFriend() {
		HttpUserManager.getInstall(mContext)
				.getOtherUserInfo(Long.parseLong(friendId), new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						try {
							UserOtherInfoResult _data = gson.fromJson(result, UserOtherInfoResult.class);
							if (_data == null) {

							} else {
								// The response code is passed to the reset-ticket service before
								// success is checked, and both of its callbacks ignore the result.
								ResetTicketService.getInstall(mContext).getResetTicket(_data.code, new MWTCallback() {

									@Override
									public void success() {

									}

									@Override
									public void failure(MWTError e) {

									}
								});
								// On a failed response, a null parse result or a parse exception,
								// which is caught below, no post is loaded.
								if (_data.success) {
									userInfoData = _data.data.user;
									initCircleData();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {

					}

					@Override
					public void onCache(int cacheMsgCode, String strCacheMsg) {

					}
				});
	}

	/**
	 * Each comment tap builds a new popup and then shows it. Only userId, postion1 and activityId
	 * are kept; position and replayCommentid are ignored.
	 */
	private void setAdapterListener() {
		if (mAdapter != null) {
			mAdapter.setCommentListener(new CircleCommentListener() {

				@Override
				public void onSuccess(String userId, int position, int postion1, long activityId, int replayCommentid) {
					initPop();
					mReplyuserid = userId;
					mPosition = postion1;
					mActivityId = activityId;
					showPopowindow();
				}
			});
		}

	}

	private void initCircleData() {
		// This local shadows the circleId field; -1 is used when the extra is missing.
		long circleId = getIntent().getLongExtra(DYNAMICDATAId, -1);
		CircleListService.getInstall(mContext).getCircleDetail(circleId,
				new OnAsyncResultListener<CircleDetailResult>() {

					@Override
					public void onSuccess(CircleDetailResult data) {
						// Builds a one-element list from the post and replaces its user with a
						// like-data object. That object is filled from the friend profile on the
						// friend path, or from the current user when one exists; otherwise its
						// fields keep their defaults.
						if (data != null && data.data != null) {
							ArrayList<CircleListData> circleData = new ArrayList<CircleListData>();
							CircleListData circleDetailData = data.data;
							ImageDetailLikeData imageDetailLikeData = new ImageDetailLikeData();
							if (sourceInfo != 0) {
								imageDetailLikeData.avatar = userInfoData.avatar;
								imageDetailLikeData.id = userInfoData.id;
								imageDetailLikeData.nickName = userInfoData.nickName;
							} else {
								UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
								if (userInfoData != null) {
									imageDetailLikeData.avatar = userInfoData.avatar;
									imageDetailLikeData.id = userInfoData.id;
									imageDetailLikeData.nickName = userInfoData.nickName;
								}
							}
							circleDetailData.user = imageDetailLikeData;
							circleData.add(circleDetailData);
							mAdapter.setmCircleListData(1, circleData);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// Failures and cache callbacks are only logged; the list keeps its current
						// content.
						Log.e("", "" + strMsg);
					}

					@Override
					public void onCache(int cacheMsgCode, CircleDetailResult result) {
						Log.e("", "" + cacheMsgCode);
					}
				});
	}

	private void initList() {
		mCircleList = (ListView) findViewById(R.id.single_circle_list);
		mAdapter = new CircleAdapter(this, mContext, false, mCircleList);
		mAdapter.setUmengShareUtils(umengShareUtils);
		mCircleList.setAdapter(mAdapter);

	}

	@Override
	protected void onDestroy() {
		// The share listener is released before the activity is torn down.
		if (umengShareUtils != null) {
			umengShareUtils.cleanListener();
		}
		super.onDestroy();
		finish();
	}
    /**
     * Creates a new PopupWindow and content view on every call, so commentText, ll_popup and pop
     * always refer to the latest popup.
     */
    public void initPop() {

        // 初始化一个popupwindow对象
        pop = new PopupWindow(mContext);

		View view = getLayoutInflater().inflate(R.layout.view_popup_comment, null);

		ll_popup = (RelativeLayout)view.findViewById(R.id.ll_popup);
		// The popup is full width and as tall as its content.
		pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// An empty background drawable lets a focusable, outside-touchable PopupWindow dismiss on
		// outside touches and the back key on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		commentText = (PreImeEditText)view.findViewById(R.id.commentText);
		Button send = (Button)view.findViewById(R.id.send);
		// Tapping the area around the input closes the popup and stops the slide-in animation.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
			// Returning false lets the touch continue to the click listener above, after the input
			// loses focus.
			parent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					commentText.clearFocus();
					return false;
				}
			});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input shows a two-second message and keeps the popup open.
				if(TextUtils.isEmpty(commentText.getText().toString())) {
					SVProgressHUD.showInViewWithoutIndicator(mContext, "请输入评论内容",2.0f);
				} else {
					// The keyboard is hidden and focus cleared before the popup is dismissed.
					SystemUtils.hideKeyboard(mContext,commentText);
					commentText.clearFocus();
					addComment(commentText.getText().toString());
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			}
		});

    }

	/**
	 * Posts the comment for mActivityId. A success flag in the response updates the adapter row
	 * and broadcasts a refresh. A rejected or failed request opens a dialog whose positive button
	 * calls addComment again with the same content, with no retry limit; the negative button
	 * closes the dialog.
	 */
	private void addComment(final String content) {
		CircleManager.getInstall(mContext).getCircleComment(mActivityId, content,
				new OnAsyncHttpResultListener() {
					@Override
					public void onSuccess(String results) {
						Gson gson = new Gson();
						try {
							SmsCodeData userData = gson.fromJson(results, SmsCodeData.class);
							if (userData.success) {
								// Uses the reply fields as they are when the response arrives.
								mAdapter.updateView(content, mReplyuserid, mActivityId, mPosition);
								Intent intent = new Intent();
								intent.setAction(CircleFragment.FRUSH);
								mContext.sendBroadcast(intent);
							} else {
								new AlertDialog.Builder(mContext).setTitle("提示").setMessage("发布失败，再试一次？")
										.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												addComment(content);
											}
										}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// do nothing
									}
								}).show();
							}
						} catch (Exception e) {
							// A malformed response is only printed; no dialog is shown.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {

						new AlertDialog.Builder(mContext).setTitle("提示").setMessage("发布失败，再试一次？")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										addComment(content);
									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// do nothing
							}
						}).show();

					}

					@Override
					public void onCache(int cacheMsgCode, String strCacheMsg) {

					}
				});
	}

	private void showPopowindow() {
		commentText.setFocusable(true);
		commentText.setFocusableInTouchMode(true);
		commentText.requestFocus();
		// The keyboard is requested 500 ms later on the Timer's thread, after the popup has had
		// time to show, and the timer cancels itself after one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager) commentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(commentText, 0);
				timer.cancel();
			}
		}, 500);

		MWTUserManager.getInstance().getmCurrentUser();

		commentText.setHint("输入评论内容");
		View view = getLayoutInflater().inflate(R.layout.activity_single_circle, null);
		// Starts the slide-in animation on the popup content before the popup is shown.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Clears any earlier text so each reply starts empty.
        commentText.setText("");
	}
	
}
