/*
 * Wraps CircleManager's HTTP calls for activities, images, topics and brands behind one shared
 * instance, turning each JSON reply into a typed result for an OnAsyncResultListener. Most methods
 * give CircleManager an OnAsyncHttpResultListener that parses the body with Gson, calls onSuccess
 * when the reply's success flag is set and onFailure with its code and msg otherwise; a null parse
 * or a thrown exception becomes code -1. Several methods also pass each reply's code to
 * ResetTicketService, repeat the request with the same arguments when that service reports
 * success, and leave a -3 reply to the reset's outcome instead of delivering it at once. Three
 * list methods skip parsing and hand the listener straight to CircleManager. Every onCache handler
 * here is empty.
 */
package com.galnerex.weitu.app.protocol.service;

import android.content.Context;

import com.google.gson.Gson;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.ActivityBrandListResult;
import com.galnerex.weitu.app.protocol.ActivityEndedListResult;
import com.galnerex.weitu.app.protocol.ActivityListResult;
import com.galnerex.weitu.app.protocol.ActivitySearchListResult;
import com.galnerex.weitu.app.protocol.ActivitybrandTopResult;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.FriendDynamicResult;
import com.galnerex.weitu.app.protocol.ImageInfoDetailResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;

public class ActivityService {
	private static final String TAG = "CircleListService";
	private Context mContext;
	private CircleListResult mCircleList;
	private FriendDynamicResult mFriendDynamicResult;
	/**
	 * Single shared instance, kept in a static field together with the Context it was built with.
	 */
	private static ActivityService mCirlceListService = null;

	private ActivityService(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their context
	 * argument, so every CircleManager call made from this class uses the first context given.
	 */
	public static ActivityService getInstall(Context context) {
		if (mCirlceListService == null) {
			mCirlceListService = new ActivityService(context);
		}
		return mCirlceListService;
	}

	/**
	 * 获取活动图片列表信息
	 * 
	 * @param activityId
	 * @param pageNum
	 * @param pageSize
	 * @param onCallbace
	 */
	public void getActivityImageList(final long activityId, final int pageNum,
			final int pageSize,
			final OnAsyncResultListener<ActivityImageResult> onCallbace) {

		// Plain flow with no ticket reset: a -3 reply reaches the listener as an ordinary failure
		// carrying the server's code and msg.
		CircleManager.getInstall(mContext).getActivityImageList(activityId,
				pageNum, pageSize, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							// Gson yields null for an empty body or the JSON literal null, which
							// lands in the -1 branch below.
							ActivityImageResult getbean = new Gson().fromJson(
									json, ActivityImageResult.class);
							if (getbean != null) {
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else {
									// The server's own code and msg are passed on unchanged, so
									// callers see exactly the codes the server sent.
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							// Catches malformed JSON and also any exception thrown from the
							// listener's own onSuccess; both arrive as this -1 failure.
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						// Transport failures from CircleManager pass through with their code and
						// msg untouched.
						onCallbace.onFailure(code, msg);

					}

					// Cached replies are dropped, so the listener hears nothing for them.
					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

	/**
	 * 获取活动参赛作品列表信息
	 * 
	 * @param activityId
	 * @param partId
	 * @param pageNum
	 * @param pageSize
	 * @param onCallbace
	 */
	public void getActivityImageList(final long activityId,
			final long partId, final int pageNum, final int pageSize,
			final OnAsyncResultListener<ActivityImageResult> onCallbace) {

		// Same plain flow as the three-argument overload, with partId sent as well; no ticket
		// reset runs here either, so -3 is reported like any other code.
		CircleManager.getInstall(mContext).getActivityImageList(activityId,
				partId, pageNum, pageSize, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							ActivityImageResult getbean = new Gson().fromJson(
									json, ActivityImageResult.class);
							if (getbean != null) {
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}
	
	/**
	 * 获取活动参赛作品列表信息
	 * 
	 * @param activityId
	 * @param partId
	 * @param pageNum
	 * @param pageSize
	 * @param sortColumns
	 * @param onCallbace
	 */
	public void getActivityImageList(final long activityId,
			final long partId, final int pageNum, final int pageSize,
			final String sortColumns,
			final OnAsyncResultListener<ActivityImageResult> onCallbace) {

		// Only this getActivityImageList overload runs the ticket reset; the other two report -3
		// as a normal failure.
		CircleManager.getInstall(mContext).getActivityImageList(activityId,
				partId, pageNum, pageSize, sortColumns, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							// Final so the reset callbacks, which run after this method returns,
							// can still read this reply's code and msg.
							final ActivityImageResult getbean = new Gson().fromJson(
									json, ActivityImageResult.class);
							if (getbean != null) {
								 // Every parsed reply's code goes to the reset service, whatever
								 // its success flag; the rule for which codes trigger a reset
								 // lives in that service.
								 ResetTicketService.getInstall(mContext).getResetTicket(getbean.code,
										 new MWTCallback() {
								 
								 @Override
								 public void success() {
								 try {
								 // Re-runs this overload with identical arguments, so the new
								 // reply goes through this same reset check again. An exception
								 // while starting it is only printed, and the listener is not
								 // told.
								 getActivityImageList(activityId,partId,pageNum,pageSize,sortColumns,onCallbace);
								 } catch (Exception e) {
								 e.printStackTrace();
								 }
								 
								 }
								 
								 // A failed reset reports this reply's failure; other codes get the
								 // result below.
								 @Override
								 public void failure(MWTError e) {
								 	if (getbean.code == -3) {
								 		onCallbace.onFailure(getbean.code, getbean.msg);
								 	}
								 }
								 });
								// Reported at once, except for an expired ticket (-3), whose reset
								// either repeats the request or reports the failure above.
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else if (getbean.code != -3) {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								// The null and exception branches report -1 without consulting the
								// reset service.
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

	/**
	 * 获取当前登录用户在活动中的图片列表信息
	 * 
	 * @param activityId
	 * @param partId
	 * @param pageNum
	 * @param pageSize
	 * @param onCallbace
	 */
	public void getActivityMyImageList(final long activityId, final long partId,
			final int pageNum, final int pageSize,
			final OnAsyncResultListener<ActivityImageResult> onCallbace) {
		// Same flow as the sortColumns overload: a reset check, then immediate delivery but for -3. A
		// successful reset repeats the request with the same page and partId.
		CircleManager.getInstall(mContext).getActivityMyImageList(activityId,partId,
				pageNum, pageSize, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							final ActivityImageResult getbean = new Gson().fromJson(
									json, ActivityImageResult.class);
							if (getbean != null) {
								 ResetTicketService.getInstall(mContext).getResetTicket(getbean.code,
								 new MWTCallback() {
								 
								 @Override
								 public void success() {
								 try {
								 // Repeats with the same partId and page values, so the caller
								 // receives the page it asked for, not a later one.
								 getActivityMyImageList(activityId,partId,pageNum,pageSize,onCallbace);
								 } catch (Exception e) {
								 e.printStackTrace();
								 }
								 
								 }
								 
								 @Override
								 public void failure(MWTError e) {
								 	// The MWTError is not passed on; the listener gets the
								 	// original reply's code and msg.
								 	if (getbean.code == -3) {
								 		onCallbace.onFailure(getbean.code, getbean.msg);
								 	}
								 }
								 });
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else if (getbean.code != -3) {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

	/**
	 * Uploads imageData, a string passed through as given, for one activity and delivers the saved
	 * ActivityImageInfo; uses the reset-check flow.
	 */
	public void saveActivityImage(final long activityId,
			final String imageData,
			final OnAsyncResultListener<ActivityUploadPictureResult> onCallbace) {

		CircleManager.getInstall(mContext).getActivityImageSave(activityId,
				imageData, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							final ActivityUploadPictureResult getbean = new Gson()
									.fromJson(json, ActivityUploadPictureResult.class);
							if (getbean != null) {
								ResetTicketService.getInstall(mContext)
										.getResetTicket(getbean.code,
												new MWTCallback() {

													@Override
													public void success() {
														try {
															// A successful reset resends the same imageData, so
															// the upload is attempted again with the unchanged
															// payload.
															saveActivityImage(activityId,imageData,
																	onCallbace);
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													@Override
													public void failure(
															MWTError e) {
														if (getbean.code == -3) {
															onCallbace.onFailure(getbean.code, getbean.msg);
														}
													}
												});
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else if (getbean.code != -3) {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								// Reached when Gson returns null; reported as -1 without any reset
								// check.
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}
	
	/**
	 * 活动参赛作品上传
	 * @param activityId
	 * @param partId
	 * @param imageData
	 * @param onCallbace
	 */
	public void saveActivityPartImage(final long activityId,final long partId,
			final String imageData,
			final OnAsyncResultListener<ActivityUploadPictureResult> onCallbace) {

		// Same as saveActivityImage but sends partId too, through getActivityImagePartSave; a
		// successful reset repeats it with the same three values.
		CircleManager.getInstall(mContext).getActivityImagePartSave(activityId, partId,
				imageData, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							final ActivityUploadPictureResult getbean = new Gson()
									.fromJson(json, ActivityUploadPictureResult.class);
							if (getbean != null) {
								ResetTicketService.getInstall(mContext)
										.getResetTicket(getbean.code,
												new MWTCallback() {

													@Override
													public void success() {
														try {
															saveActivityPartImage(activityId,partId,imageData,
																	onCallbace);
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													@Override
													public void failure(
															MWTError e) {
														if (getbean.code == -3) {
															onCallbace.onFailure(getbean.code, getbean.msg);
														}
													}
												});
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else if (getbean.code != -3) {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

	/**
	 * 保存图片专题
	 * 
	 * @param topicId
	 * @param imageIds
	 * @param onCallbace
	 */
	public void saveTopicImage(final long topicId, final String imageIds,
			final OnAsyncResultListener<ActivityUploadPictureResult> onCallbace) {

		// imageIds goes to CircleManager as one string; the reply is read as an
		// ActivityUploadPictureResult, the same type the uploads above use.
		CircleManager.getInstall(mContext).getTopicImageSave(topicId, imageIds,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							final ActivityUploadPictureResult getbean = new Gson()
									.fromJson(json, ActivityUploadPictureResult.class);
							if (getbean != null) {
								ResetTicketService.getInstall(mContext)
										.getResetTicket(getbean.code,
												new MWTCallback() {

													@Override
													public void success() {
														try {
															// Repeats with the same topicId and imageIds after a
															// successful reset.
															saveTopicImage(topicId,
																	imageIds,
																	onCallbace);
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													@Override
													public void failure(
															MWTError e) {
														if (getbean.code == -3) {
															onCallbace.onFailure(getbean.code, getbean.msg);
														}
													}
												});
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else if (getbean.code != -3) {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

	/**
	 * 获取活动图片详细信息
	 * 
	 * @param imageId
	 *            照片ID
	 * @param onCallbace
	 *            返回事件
	 */
	public void getActivityImageDetail(final long imageId,
			final OnAsyncResultListener<ImageInfoDetailResult> onCallbace) {
		// Reset-check flow; the reply is parsed as ImageInfoDetailResult from the protocol package
		// rather than as a type from this file.
		CircleManager.getInstall(mContext).getActivityImageDetail(imageId,
				new OnAsyncHttpResultListener() {
					@Override
					public void onSuccess(String json) {
						try {
							final ImageInfoDetailResult getbean = new Gson()
									.fromJson(json, ImageInfoDetailResult.class);
							if (getbean != null) {
								ResetTicketService.getInstall(mContext)
										.getResetTicket(getbean.code,
												new MWTCallback() {

													@Override
													public void success() {
														try {
															// Retries with the same imageId, so the repeat asks
															// for the same image's detail.
															getActivityImageDetail(
																	imageId,
																	onCallbace);
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													@Override
													public void failure(
															MWTError e) {
														if (getbean.code == -3) {
															onCallbace.onFailure(getbean.code, getbean.msg);
														}
													}
												});
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else if (getbean.code != -3) {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}

					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

	/**
	 * 获取活动详细信息
	 * 
	 * @param activityId
	 * @param onCallbace
	 */
	public void getActivityDetail(final long activityId,
			final OnAsyncResultListener<ActivityDetailResult> onCallbace) {

		// Plain flow with no reset check, so a -3 reply is delivered as an ordinary failure.
		// setUrlList is not called here, so the ActivityDetailData's urls field is left as Gson
		// parsed it.
		CircleManager.getInstall(mContext).getActivityDetail(activityId,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {
						try {
							ActivityDetailResult getbean = new Gson()
									.fromJson(json, ActivityDetailResult.class);
							if (getbean != null) {
								if (getbean.success) {
									// The listener receives the parsed object itself.
									onCallbace.onSuccess(getbean);
								} else {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);
					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

	/**
	 * 图片点赞
	 * @param onCallbace
	 */

	public void ActivityImageLike(
			final OnAsyncResultListener<SmsCodeData> onCallbace) {
		// Only the listener is handed to CircleManager; this method supplies no image or activity
		// id, and a reset repeat calls it again with just the listener.
		CircleManager.getInstall(mContext).getActivityImageLike(
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							// The reply is read as SmsCodeData, of which only success, code and
							// msg are used here.
							final SmsCodeData getbean = new Gson().fromJson(json,
									SmsCodeData.class);

							if (getbean != null) {
								ResetTicketService.getInstall(mContext)
										.getResetTicket(getbean.code,
												new MWTCallback() {

													@Override
													public void success() {
														try {
															ActivityImageLike(onCallbace);
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													@Override
													public void failure(
															MWTError e) {
														if (getbean.code == -3) {
															onCallbace.onFailure(getbean.code, getbean.msg);
														}
													}
												});

								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else if (getbean.code != -3) {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}

						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}

					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}
				});
	}
	
	/**
	 * 获取活动用户列表
	 * @param activityId
	 * @param pageNum
	 * @param pageSize
	 * @param onCallbace
	 */
	public void getActivityUserList(final long activityId, final int pageNum,
			final int pageSize,
			final OnAsyncResultListener<AcitivityUserListResult> onCallbace) {
		// Calls getActivityImageUserList and parses the reply as AcitivityUserListResult;
		// reset-check flow, repeating with the same activityId, pageNum and pageSize.
		CircleManager.getInstall(mContext).getActivityImageUserList(
				activityId, pageNum, pageSize,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {

						try {
							final AcitivityUserListResult getbean = new Gson()
									.fromJson(json,
											AcitivityUserListResult.class);
							if (getbean != null) {
								ResetTicketService.getInstall(mContext)
										.getResetTicket(getbean.code,
												new MWTCallback() {

													@Override
													public void success() {
														try {
															getActivityUserList(
																	activityId,
																	pageNum,
																	pageSize,
																	onCallbace);
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													@Override
													public void failure(
															MWTError e) {
														if (getbean.code == -3) {
															onCallbace.onFailure(getbean.code, getbean.msg);
														}
													}
												});
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else if (getbean.code != -3) {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							// As in the other wrappers, an exception from the listener's onSuccess
							// also ends up here as a -1 failure.
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

	/**
	 * 获取活动列表信息
	 * @param listener
	 */
	public void getActivityList(
			final OnAsyncResultListener<ActivityListResult> listener) {

		// Hands the typed listener straight to CircleManager, which then does the parsing and
		// failure reporting; this class's -1 codes and ticket resets do not apply.
		CircleManager.getInstall(mContext).getActivityList(listener);
	}
	
	/**
	 * 获取已经结束的活动
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public void getActivityEndList(int pageNum,int pageSize,final OnAsyncResultListener<ActivityEndedListResult> listener){
		// Same direct hand-off, with pageNum and pageSize passed as given.
		CircleManager.getInstall(mContext).getActivityEndList(pageNum, pageSize, listener);
	}
	/**
	 * 获取活动搜索结果列表
	 * 
	 * @param id
	 * @param listener
	 */
	public void getActivitySearchList(long id,
			final OnAsyncResultListener<ActivitySearchListResult> listener) {

		// Direct hand-off as well; the id is passed unchanged.
		CircleManager.getInstall(mContext).getActivitySearchList(id, listener);
	}

	/**
	 * 活动品牌的成员数据
	 * 
	 * @param brandId
	 * @param onCallbace
	 */
	public void getActivityBrandList(long brandId,
			final OnAsyncResultListener<ActivityBrandListResult> onCallbace) {
		// Plain flow: the reply is parsed as ActivityBrandListResult, delivered on success and
		// otherwise reported with its code and msg; no reset check runs.
		CircleManager.getInstall(mContext).getActivityBarndList(brandId,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {
						try {
							ActivityBrandListResult getbean = new Gson()
									.fromJson(json, ActivityBrandListResult.class);
							if (getbean != null) {
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}
	
	/**
	 * 活动品牌的头部广告
	 * 
	 * @param brandId
	 * @param onCallbace
	 */
	public void getActivityHeadBrand(long brandId,
			final OnAsyncResultListener<ActivitybrandTopResult> onCallbace) {
		// Plain flow for the brand's header entry, parsed as ActivitybrandTopResult; like
		// getActivityBrandList it has no reset check, so each reply is delivered once.
		CircleManager.getInstall(mContext).getActivityHeadBarnd(brandId,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String json) {
						try {
							ActivitybrandTopResult getbean = new Gson()
									.fromJson(json, ActivitybrandTopResult.class);
							if (getbean != null) {
								if (getbean.success) {
									onCallbace.onSuccess(getbean);
								} else {
									onCallbace.onFailure(getbean.code,
											getbean.msg);
								}

							} else {
								onCallbace.onFailure(-1, "服务器错误");

							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure reports -1, the same code as a null reply, so only
							// msg tells the two apart.
							onCallbace.onFailure(-1, "解析数据错误");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						onCallbace.onFailure(code, msg);

					}

					@Override
					public void onCache(int code, String msg) {

					}

				});
	}

}
