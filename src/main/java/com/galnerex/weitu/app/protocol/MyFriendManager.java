/*
 * Answers follow-relationship queries from the locally cached user table and passes follow,
 * unfollow and sync requests on to the server. Each list or count query reads every row from
 * UserRcInfoManager on a new background thread. It filters on the nullable following and follower
 * flags and posts the result through a Handler bound to the context's main looper, so the
 * listener's onSuccess runs on the main thread. Follow and unfollow work on a copy made by dbUser
 * and, after a successful server reply, save the new hasFollowed value to the local table. The
 * only state kept is the lazily created single instance.
 */
package com.galnerex.weitu.app.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.db.demo.DbUserInfoDemo;
import com.galnerex.weitu.app.db.manager.UserRcInfoManager;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.UserFollowDataManager;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.db.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyFriendManager {
	private static MyFriendManager mMyFriendManager;

	private MyFriendManager() {

	}

	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static MyFriendManager getInstall() {
		if (mMyFriendManager == null) {
			mMyFriendManager = new MyFriendManager();
		}
		return mMyFriendManager;
	}

	/**
	 * 从数据库中获取我关注的用户集合
	 * 
	 * @param context
	 */
	public void getFollowingInfo2(final Context context,
			final OnAsyncResultListener<List<FollowModel>> onCallBack) {

		// Reads the database off the caller's thread; the result reaches onCallBack later through
		// MyHandler on the main looper.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				List<FollowModel> mList = new ArrayList<FollowModel>();

				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					// A null following flag is treated like false, so only rows with following
					// explicitly true go further.
					if (model.following != null && model.following) {
						FollowModel m = new FollowModel();
						if (model.follower != null) {
							m.meFollowed = model.follower;
						} else {
							m.meFollowed = false;
						}
						// Unlike getFollowingInfo, this keeps only rows whose follower flag is
						// false or null; e.g. rows (following=true, follower=true) and
						// (following=true, follower=null) give a list holding just the second.
						if (!m.meFollowed) {
							m.userId = model.UserId;
							m.nickName = model.nickName;
							m.userUrl = model.avatar;
							m.creatTime = model.createTime;
							m.type = model.type;
							String headerName = model.headerName;
							// An empty stored headerName falls back to UserUtils.initial of the
							// nickname, so the sort key below comes from one of the two.
							if (TextUtils.isEmpty(headerName)) {
								headerName = UserUtils.initial(model.nickName);
							}
							m.headerName = headerName;
							mList.add(m);
						}
					}

				}

				// Sorts by headerName with String.compareTo, which compares UTF-16 code units, so
				// "B" sorts before "a".
				Collections.sort(mList, new Comparator<FollowModel>() {
					@Override
					public int compare(FollowModel lhs, FollowModel rhs) {
						return lhs.headerName.compareTo(rhs.headerName);
					}
				});

				// A fresh Message carries the list, and each call builds its own MyHandler on the
				// context's main looper, so onSuccess runs on the main thread.
				Message message = new Message();
				message.obj = mList;
				new MyHandler(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * 从数据库中获取我关注的用户集合
	 * 
	 * @param context
	 */
	public void getFollowingInfo(final Context context,
			final OnAsyncResultListener<List<FollowModel>> onCallBack) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				List<FollowModel> mList = new ArrayList<FollowModel>();

				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					if (model.following != null && model.following) {
						FollowModel m = new FollowModel();
						// Here meFollowed mirrors the follower flag, with null mapped to false;
						// every row with following true is kept whatever this value is.
						if (model.follower != null) {
							m.meFollowed = model.follower;
						} else {
							m.meFollowed = false;
						}
						m.userId = model.UserId;
						m.nickName = model.nickName;
						m.userUrl = model.avatar;
						m.creatTime = model.createTime;
						m.type = model.type;
						String headerName = model.headerName;
						if (TextUtils.isEmpty(headerName)) {
							headerName = UserUtils.initial(model.nickName);
						}
						m.headerName = headerName;
						mList.add(m);
					}
				}

				Collections.sort(mList, new Comparator<FollowModel>() {
					@Override
					public int compare(FollowModel lhs, FollowModel rhs) {
						return lhs.headerName.compareTo(rhs.headerName);
					}
				});

				Message message = new Message();
				message.obj = mList;
				new MyHandler(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * 获取粉丝
	 * 
	 * @param context
	 * @param onCallBack
	 */
	public void getFollowerInfo(final Context context,
			final OnAsyncResultListener<List<FollowModel>> onCallBack) {

		Thread thread = new Thread() {
			@Override
			public void run() {

				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				List<FollowModel> mList = new ArrayList<FollowModel>();

				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					// Selects rows whose follower flag is true, the mirror image of
					// getFollowingInfo; meFollowed takes the following flag instead.
					if (model.follower != null && model.follower) {
						FollowModel m = new FollowModel();
						if (model.following != null) {
							m.meFollowed = model.following;
						} else {
							m.meFollowed = false;
						}
						m.userId = model.UserId;
						m.nickName = model.nickName;
						m.userUrl = model.avatar;
						m.creatTime = model.createTime;
						m.type = model.type;
						String headerName = model.headerName;
						if (TextUtils.isEmpty(headerName)) {
							headerName = UserUtils.initial(model.nickName);
						}
						m.headerName = headerName;
						mList.add(m);
					}
				}

				Collections.sort(mList, new Comparator<FollowModel>() {
					@Override
					public int compare(FollowModel lhs, FollowModel rhs) {
						return lhs.headerName.compareTo(rhs.headerName);
					}
				});

				Message message = new Message();
				message.obj = mList;
				new MyHandler(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * 获取粉丝
	 * 
	 * @param context
	 * @param onCallBack
	 */
	public void getFollowerInfo2(final Context context,
			final OnAsyncResultListener<List<FollowModel>> onCallBack) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				List<FollowModel> mList = new ArrayList<FollowModel>();

				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					if (model.follower != null && model.follower) {
						FollowModel m = new FollowModel();
						if (model.following != null) {
							m.meFollowed = model.following;
						} else {
							m.meFollowed = false;
						}
						// Keeps only follower rows whose following flag is false or null, the same
						// rows that getFollowerInfoCount2 counts.
						if (!m.meFollowed) {
							m.userId = model.UserId;
							m.nickName = model.nickName;
							m.userUrl = model.avatar;
							m.creatTime = model.createTime;
							m.type = model.type;
							String headerName = model.headerName;
							if (TextUtils.isEmpty(headerName)) {
								headerName = UserUtils.initial(model.nickName);
							}
							m.headerName = headerName;
							mList.add(m);
						}
					}
				}

				Collections.sort(mList, new Comparator<FollowModel>() {
					@Override
					public int compare(FollowModel lhs, FollowModel rhs) {
						return lhs.headerName.compareTo(rhs.headerName);
					}
				});

				Message message = new Message();
				message.obj = mList;
				new MyHandler(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	public void getFollowingInfoCount(final Context context,
			final OnAsyncResultListener<Integer> onCallBack) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				// Counts rows with following true without building any models; the int is boxed
				// into Message.obj for MyHandlerCount.
				int count = 0;
				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					if (model.following != null && model.following) {
						count = count + 1;
					}
				}
				Message message = new Message();
				message.obj = count;
				new MyHandlerCount(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	public void getFollowingInfoCount2(final Context context,
			final OnAsyncResultListener<Integer> onCallBack) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				int count = 0;
				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					// 只计我关注但未回关我的用户
					if (model.following != null && model.following) {
						// The empty branch skips mutual rows; e.g. three following rows whose
						// follower flag is true, null and false give a count of 2.
						if (model.follower != null && model.follower) {

						} else {
							count = count + 1;
						}
					}
				}
				Message message = new Message();
				message.obj = count;
				new MyHandlerCount(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	public void getFollowerInfoCount(final Context context,
			final OnAsyncResultListener<Integer> onCallBack) {

		Thread thread = new Thread() {
			@Override
			public void run() {

				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				int count = 0;

				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					// Counts every row with follower true, whatever the following flag holds.
					if (model.follower != null && model.follower) {
						count = count + 1;
					}
				}

				Message message = new Message();
				message.obj = count;
				new MyHandlerCount(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	public void getFollowerInfoCount2(final Context context,
			final OnAsyncResultListener<Integer> onCallBack) {
		Thread thread = new Thread() {
			@Override
			public void run() {

				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				int count = 0;

				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					// 只计关注我但我未关注的用户
					if (model.follower != null && model.follower) {
						// The empty branch skips mutual rows, so a row whose following flag is
						// null is still counted.
						if (model.following != null && model.following) {

						} else {
							count = count + 1;
						}
					}
				}
				Message message = new Message();
				message.obj = count;
				new MyHandlerCount(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	public void getFollowerAndFollowingCount(final Context context,
			final OnAsyncResultListener<Integer> onCallBack) {
		Thread thread = new Thread() {
			@Override
			public void run() {

				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				int count = 0;

				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					// 相互关注
					if (model.follower != null && model.following != null) {
						if (model.follower && model.following) {
							count = count + 1;
						}
					}
				}

				Message message = new Message();
				message.obj = count;
				new MyHandlerCount(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	public void getFollowerOrFollowing(final Context context,
			final OnAsyncResultListener<List<FollowModel>> onCallBack) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				List<FollowModel> mList = new ArrayList<FollowModel>();

				// Converts every cached row without checking any flag, so the list covers the
				// whole table; meFollowed is not set here.
				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					FollowModel m = new FollowModel();
					m.userId = model.UserId;
					m.nickName = model.nickName;
					m.userUrl = model.avatar;
					m.creatTime = model.createTime;
					m.type = model.type;
					String headerName = model.headerName;
					if (TextUtils.isEmpty(headerName)) {
						headerName = UserUtils.initial(model.nickName);
					}
					m.headerName = headerName;
					mList.add(m);
				}

				Collections.sort(mList, new Comparator<FollowModel>() {
					@Override
					public int compare(FollowModel lhs, FollowModel rhs) {
						return lhs.headerName.compareTo(rhs.headerName);
					}
				});

				Message message = new Message();
				message.obj = mList;
				new MyHandler(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	public void getFollowerAndFollowing(final Context context,
			final OnAsyncResultListener<List<FollowModel>> onCallBack) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 通过用户数据库管理类获取用户集合
				ArrayList<DbUserInfoDemo> array = UserRcInfoManager
						.getInstall(context).findListUserInfo();
				List<FollowModel> mList = new ArrayList<FollowModel>();

				for (int i = 0; i < array.size(); i++) {
					DbUserInfoDemo model = array.get(i);
					// 相互关注
					if (model.follower != null && model.following != null) {
						if (model.follower && model.following) {
							FollowModel m = new FollowModel();
							m.userId = model.UserId;
							m.nickName = model.nickName;
							m.userUrl = model.avatar;
							m.creatTime = model.createTime;
							// This is always true at this point, because only rows with both flags
							// true get here.
							m.meFollowed = model.following;
							m.type = model.type;
							String headerName = model.headerName;
							if (TextUtils.isEmpty(headerName)) {
								headerName = UserUtils.initial(model.nickName);
							}
							m.headerName = headerName;
							mList.add(m);
						}
					}
				}

				Collections.sort(mList, new Comparator<FollowModel>() {
					@Override
					public int compare(FollowModel lhs, FollowModel rhs) {
						return lhs.headerName.compareTo(rhs.headerName);
					}
				});

				Message message = new Message();
				message.obj = mList;
				new MyHandler(context.getMainLooper(), onCallBack)
						.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * Delivers a list built on a worker thread to its listener on the looper given at
	 * construction; the methods above create one instance per query.
	 */
	class MyHandler extends Handler {
		OnAsyncResultListener<List<FollowModel>> onCallBack;

		public MyHandler(Looper looper,
				OnAsyncResultListener<List<FollowModel>> onCallBack) {
			super(looper);
			this.onCallBack = onCallBack;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unchecked cast; every sender of MyHandler in this class puts a List<FollowModel> in
			// obj.
			List<FollowModel> mList = (List<FollowModel>) msg.obj;
			onCallBack.onSuccess(mList);
		}
	}

	/**
	 * Same delivery path as MyHandler, but for the Integer produced by the count queries.
	 */
	class MyHandlerCount extends Handler {
		OnAsyncResultListener<Integer> onCallBack;

		public MyHandlerCount(Looper looper,
				OnAsyncResultListener<Integer> onCallBack) {
			super(looper);
			this.onCallBack = onCallBack;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Integer obj = (Integer) msg.obj;
			onCallBack.onSuccess(obj);
		}
	}

	/**
	 * 获取用户列表，并去掉已关注的用户
	 */
	public void getRcUser(Context context, int page, int pageSize,
			final OnAsyncResultListener<RcUserResult> onAsyncResultListener) {

		// Requests one page of users of size pageSize from the server and removes entries that the
		// local table marks as followed before passing the result on.
		HttpUserManager.getInstall(context).getRcUser(page, pageSize,
				new OnAsyncResultListener<RcUserResult>() {

					@Override
					public void onSuccess(RcUserResult result) {
						if (result != null && result.data.list != null) {
							UserRcInfoManager manager = UserRcInfoManager
									.getInstall(context);
							manager.findListUserInfo();
							for (int i = 0; i < result.data.list.size(); i++) {
								RcUserDataList pur = result.data.list.get(i);
								// Entries with no userShow are kept, because there is no id to
								// check.
								if (pur.userShow != null)
									if (manager.hasFollowing(pur.userShow.id)) {
										result.data.list.remove(i);
										// Steps back after a removal so that the element shifted
										// into index i is checked; e.g. in [A,B,C] with B
										// followed, B is removed at i=1 and the loop next checks C
										// at i=1.
										i--;
									}
							}
						}
						onAsyncResultListener.onSuccess(result);
					}

					@Override
					public void onFailure(int code, String msg) {
						onAsyncResultListener.onFailure(code, msg);
					}

					// Cached pages are ignored; only fresh results reach the caller.
					@Override
					public void onCache(int page, RcUserResult result) {

					}
				});
	}

	public void getFollow(Context context, final ImageDetailLikeData muser,
			final OnAsyncResultListener<ImageDetailLikeData> onBack) {
		// Works on a copy, so the database write below never touches the caller's object.
		final ImageDetailLikeData user = dbUser(muser);
		final UserRcInfoManager dbManager = UserRcInfoManager
				.getInstall(context);
		// Sends the follow request for the copy's id; the reply arrives as a raw string that is
		// parsed into SmsCodeData.
		CircleManager.getInstall(context).getFollow(user.id,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						try {
							SmsCodeData future = gson.fromJson(result,
									SmsCodeData.class);
							// The reply's code is handed to ResetTicketService before success is
							// checked, whatever the outcome. Both callbacks are empty, so its
							// result does not affect onBack.
							ResetTicketService
									.getInstall(context)
									.getResetTicket(future.code,
											new MWTCallback() {

												@Override
												public void success() {

												}

												@Override
												public void failure(MWTError error) {

												}
											});
							// The copy is marked followed and saved locally only on success.
							// onBack still receives the original muser, whose hasFollowed is not
							// changed here.
							if (future.success) {
								user.hasFollowed = true;
								dbManager.saveUserFollowing(user);
								onBack.onSuccess(muser);
							} else {
								onBack.onFailure(future.code, "关注失败！");
							}

						} catch (Exception e) {
							// Any exception while parsing or handling the reply is reported with
							// code -1 and the exception message.
							onBack.onFailure(-1, e.getMessage());
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onBack.onFailure(code, msg);
					}

					@Override
					public void onCache(int page, String result) {

					}
				});

	}

	/**
	 * Does the same as getFollow but for unfollowing: the same copy, reply parsing and ticket
	 * call, except that on success the saved copy has hasFollowed set to false.
	 */
	public void getCacelFollow(Context context,
			final ImageDetailLikeData muser,
			final OnAsyncResultListener<ImageDetailLikeData> onBack) {
		final ImageDetailLikeData user = dbUser(muser);
		final UserRcInfoManager dbManager = UserRcInfoManager
				.getInstall(context);
		CircleManager.getInstall(context).getCacelFollow(user.id,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						try {
							SmsCodeData future = gson.fromJson(result,
									SmsCodeData.class);
							ResetTicketService
									.getInstall(context)
									.getResetTicket(future.code,
											new MWTCallback() {

												@Override
												public void success() {

												}

												@Override
												public void failure(MWTError error) {

												}
											});
							if (future.success) {
								user.hasFollowed = false;
								dbManager.saveUserFollowing(user);
								onBack.onSuccess(muser);
							} else {
								onBack.onFailure(future.code, "取消关注失败！");
							}

						} catch (Exception e) {
							onBack.onFailure(-1, e.getMessage());
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onBack.onFailure(code, msg);
					}

					@Override
					public void onCache(int page, String result) {

					}
				});

	}

	public void syncFollowingFollower(Context context,
			final OnAsyncHttpResultListener onBack) {
		MWTAuthManager manager = MWTAuthManager.getInstance();
		// With no authenticated session it returns at once, and onBack is never called.
		if (!manager.isAuthenticated()) {
			return;
		}
		// The access token value is sent as the ticket with both requests below.
		String ticket = manager.getAccessToken().tokenValue;
		// The following and follower requests both start without waiting for each other, so onBack
		// can get up to two calls, one per request. The fetched lists are not forwarded; only the
		// string "success" is.
		UserFollowDataManager.getInstall().getFollowing(context, ticket,
				new OnAsyncResultListener<List<FollowModel>>() {

					@Override
					public void onSuccess(List<FollowModel> result) {
						// onBack is optional; when it is null the result is simply dropped.
						if (onBack != null) {
							onBack.onSuccess("success");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						if (onBack != null) {
							onBack.onFailure(code, msg);
						}
					}

					@Override
					public void onCache(int code, List<FollowModel> result) {

					}
				});
		UserFollowDataManager.getInstall().getFollower(context, ticket,
				new OnAsyncResultListener<List<FollowModel>>() {

					@Override
					public void onSuccess(List<FollowModel> result) {
						if (onBack != null) {
							onBack.onSuccess("success");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						if (onBack != null) {
							onBack.onFailure(code, msg);
						}
					}

					@Override
					public void onCache(int code, List<FollowModel> result) {

					}
				});
	}

	/**
	 * Builds a new ImageDetailLikeData from the given one. amount is always a fresh RcAmount,
	 * filled only when the source has one. Text fields are copied only when non-empty, so an empty
	 * source string leaves the copy's default. id, hasFollowed, creatTime and type are copied as
	 * they are.
	 */
	private ImageDetailLikeData dbUser(ImageDetailLikeData user) {
		ImageDetailLikeData u = new ImageDetailLikeData();
		RcAmount a = new RcAmount();
		if (user.amount != null) {
			a.collect = user.amount.collect;
			a.fans = user.amount.fans;
			a.follow = user.amount.follow;
			a.like = user.amount.like;
			a.upload = user.amount.upload;
		}
		u.amount = a;
		if (!TextUtils.isEmpty(user.avatar)) {
			u.avatar = user.avatar;
		}
		if (!TextUtils.isEmpty(user.tag)) {
			u.tag = user.tag;
		}
		u.id = user.id;
		if (!TextUtils.isEmpty(user.nickname)) {
			u.nickname = user.nickname;
		}
		if (!TextUtils.isEmpty(user.nickName)) {
			u.nickName = user.nickName;
		}
		if (!TextUtils.isEmpty(user.headName)) {
			u.headName = user.headName;
		}
		u.hasFollowed = user.hasFollowed;
		u.creatTime = user.creatTime;
		u.type = user.type;
		return u;
	}
}
