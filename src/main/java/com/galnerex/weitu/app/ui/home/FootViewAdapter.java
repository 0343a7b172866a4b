/*
 * Binds a staggered feed of images to a list, each row showing the image at display width with
 * like and share buttons. Pages arrive through notifyFoot, which replaces or appends to footList.
 * Tapping an image opens MWTAssetActivity with the whole feed converted to a HomeIndexResult.
 * Tapping like sends a like or unlike request through CircleManager; a successful reply updates
 * likedIds and redraws, so the icon follows likedIds rather than the recycled view. Share builds a
 * target url from the image id and hands it to UmengShareUtils.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.HomeStaggeredData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FootViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by this adapter; notifyFoot copies items into it rather than keeping the caller's
	 * list.
	 */
	private List<HomeStaggeredData> footList = new ArrayList<HomeStaggeredData>();
	/**
	 * When true, each like tap first calls fragment.notifygrid(), so setFragment must be called
	 * before any tap.
	 */
	private boolean isHome;
	private NewQJHomeFragment fragment;
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private UmengShareUtils umengShareUtils;
	private int userId;
	/**
	 * Holds the image ids, as strings, for which a like request succeeded in this adapter's life.
	 * It is only added to by replies, so every image starts unliked.
	 */
	private Set<String> likedIds = new HashSet<String>();

	public FootViewAdapter(Context context, UmengShareUtils umengShareUtils) {
		this.mContext = context;
		// Read once here; it is sent with an image tap only when it is above zero.
		userId = MWTUserManager.getInstance().getmCurrentUserId();
		this.umengShareUtils = umengShareUtils;
	}

	public void setisHome(boolean ishome) {
		this.isHome = ishome;
	}

	public void setFragment(NewQJHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		if (footList != null) {
			return footList.size();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FootViewHolder footViewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.foot_view_item, null);
			footViewHolder = new FootViewHolder();
			footViewHolder.foot_imageview = (ImageView) convertView
					.findViewById(R.id.foot_imageview);
			footViewHolder.like_image = (ImageView) convertView
					.findViewById(R.id.like_image);
			footViewHolder.share_image = (ImageView) convertView
					.findViewById(R.id.share_image);

			convertView.setTag(footViewHolder);
		} else {
			// A recycled row reuses the holder stored in its tag, so the three views are looked up
			// only once per inflated row.
			footViewHolder = (FootViewHolder) convertView.getTag();
		}
		final HomeStaggeredData homeStaggeredData = footList.get(position);

		// Loads the image at half its source size, while the view itself is laid out at display
		// width just below.
		ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(
				homeStaggeredData.url, footViewHolder.foot_imageview,
				homeStaggeredData.width / 2, homeStaggeredData.height / 2,
				1);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				mWidth(homeStaggeredData.width),
				mHeight(homeStaggeredData.width, homeStaggeredData.height));

		footViewHolder.foot_imageview.setLayoutParams(layoutParams);

		// The like state is kept per image id in likedIds and copied to the holder on each bind.
		footViewHolder.like = likedIds.contains(homeStaggeredData.id + "");
		if (footViewHolder.like) {
			footViewHolder.like_image.setBackgroundResource(R.drawable.like_true);
		} else {
			footViewHolder.like_image.setBackgroundResource(R.drawable.like_false);
		}

		footViewHolder.foot_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MWTAssetActivity.class);

				// Only items with a positive width, height and id open the detail screen; any
				// other tap does nothing.
				if (homeStaggeredData.width > 0 && homeStaggeredData.height > 0
						&& 0 < homeStaggeredData.id) {
					CircleCommentContentData lastCommentContentData = new CircleCommentContentData(
							homeStaggeredData.height, homeStaggeredData.width);
					intent.putExtra("IMAGEINFO", lastCommentContentData);
					intent.putExtra("ARG_ASSETID", ""
							+ homeStaggeredData.id);
					intent.putExtra("IMAGEURL", homeStaggeredData.url);

					// Passes the whole loaded feed, not just this item, so the detail screen
					// receives every image as a HomeIndexResult.
					intent.putExtra("RESULT", changeData(footList));
					intent.putExtra("searchKey",
							changeData(footList).sourceData);
					if (userId > 0) {
						intent.putExtra("ARG_USER_ID", userId);
					}
					intent.putExtra("ARG_PARAM_TYPE", 1);
					mContext.startActivity(intent);
				}
			}
		});
		footViewHolder.like_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grid is notified before the pleaseLoad check, so this happens even when the
				// tap goes no further.
				if (isHome) {
					fragment.notifygrid();
				}
				// The like or unlike request is sent only when pleaseLoad returns false.
				if (!TiplandingDialogUtil.pleaseLoad(mContext, mContext.getResources().getString(R.string.loaded_is_like))) {
					if (homeStaggeredData != null) {
						final String imageId = homeStaggeredData.id + "";
						if (!TextUtils.isEmpty(imageId)) {
							final long id = Long.parseLong(imageId);

							// Chooses like or unlike from the state copied from likedIds at the
							// last bind of this row.
							if (!footViewHolder.like) {
								CircleManager.getInstall(mContext).getImageLike(id, 1,
										new OnAsyncHttpResultListener() {
											@Override
											public void onSuccess(String result) {
												Gson gson = new Gson();

												try {
													// Any exception while parsing or using the reply is
													// caught below and shows the like-failed toast.
													final SmsCodeData smsData = gson.fromJson(result,
															SmsCodeData.class);

													// The reply code is passed to ResetTicketService
													// whatever success says, and both of its callbacks
													// do nothing.
													ResetTicketService.getInstall(mContext).getResetTicket(
															smsData.code, new MWTCallback() {

																@Override
																public void success() {
																}

																@Override
																public void failure(MWTError error) {
																}
															});

													// Only a successful reply records the like. The
													// redraw rebinds the rows, so this icon switches to
													// like_true.
													if (smsData.success) {
														likedIds.add(imageId);
														notifyDataSetChanged();
													}

												} catch (Exception e) {
													e.printStackTrace();
													Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT)
															.show();
												}
											}

											@Override
											public void onFailure(int errorNo,
													String strMsg) {

												// A failed request leaves likedIds unchanged, so the
												// icon stays as it was.
												Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onCache(int errorno,
													String strMsg) {

											}
										});

							} else {
								if (footViewHolder.like) {
									CircleManager.getInstall(mContext).getCacleImageLike(
											id, 1, new OnAsyncHttpResultListener() {
												@Override
												public void onSuccess(String result) {

													Gson gson = new Gson();
													try {
														final SmsCodeData smsData = gson.fromJson(
																result, SmsCodeData.class);

														// As in the like path, the code goes to
														// ResetTicketService before success is checked.
														ResetTicketService.getInstall(mContext)
																.getResetTicket(smsData.code,
																		new MWTCallback() {

																			@Override
																			public void success() {
																			}

																			@Override
																			public void failure(MWTError error) {
																			}
																		});

														if (smsData.success) {
															// Removing the id turns the icon back to like_false
															// on the redraw.
															likedIds.remove(imageId);
															notifyDataSetChanged();
														}

													} catch (Exception e) {
														e.printStackTrace();
														Toast.makeText(mContext, "取消赞失败", Toast.LENGTH_SHORT).show();
													}
												}

												@Override
												public void onFailure(int errorNo, String strMsg) {
													Toast.makeText(mContext, "取消赞失败", Toast.LENGTH_SHORT).show();
												}

												@Override
												public void onCache(int errorno, String strMsg) {

												}
											});

								}

							}

						}
					}

				}

			}
		});
		footViewHolder.share_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performShare(homeStaggeredData);
			}
		});
		return convertView;
	}

	/**
	 * Ignores its argument and returns the display width, so every image fills the screen width.
	 */
	private int mWidth(int width) {
		return SystemUtils.getDisplayWidth(mContext)[0];
	}

	private int mHeight(int width, int height) {
		if (height > 0 && width > 0) {
			// Display width divided by source width, halved, times source height; e.g. display
			// 1080, image 800x600 gives 1080/800/2*600 = 405. A width or height of zero or less gives 0.
			return (int) ((float) mWidth(width) / width / 2.0F * height);
		} else {
			return 0;
		}

	}

	class FootViewHolder {
		ImageView foot_imageview;
		ImageView like_image;
		ImageView share_image;
		/**
		 * A copy of whether likedIds held this row's id at bind time, read by the like click
		 * handler.
		 */
		boolean like;
	}

	/**
	 * isFrist true clears the list and adds the page, as for a first load or refresh; false
	 * appends the page to the end. Either way the items are copied in, and every row is redrawn.
	 */
	public void notifyFoot(List<HomeStaggeredData> list, boolean isFrist) {
		if (isFrist) {
			footList.clear();
			footList.addAll(list);
		} else {
			footList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds one HomeIndexData per feed item, in order. imageUrl takes url, text2 is a JSON string
	 * of width, height and tag, and linkData is "sysImage:" plus the id; e.g. id 42 gives
	 * "sysImage:42".
	 */
	private HomeIndexResult changeData(List<HomeStaggeredData> list) {
		HomeIndexResult homeIndexResult = new HomeIndexResult();
		ArrayList<HomeIndexData> arrayList = new ArrayList<HomeIndexData>();

		for (int i = 0; i < list.size(); i++) {
			HomeStaggeredData homeStaggeredData = list.get(i);
			HomeIndexData homeIndexData = new HomeIndexData();

			homeIndexData.imageUrl = homeStaggeredData.url;
			JSONObject jsonObject = newJson(homeStaggeredData.width + "",
					homeStaggeredData.height + "", homeStaggeredData.tag);

			homeIndexData.text2 = jsonObject.toString();
			homeIndexData.linkData = "sysImage:" + homeStaggeredData.id;

			arrayList.add(homeIndexData);
		}
		homeIndexResult.data = arrayList;

		return homeIndexResult;
	}

	/**
	 * Stores the values as strings, so width 800 is written as "800" rather than as a number. A
	 * put error is only logged, and the object is returned as far as it was filled.
	 */
	private JSONObject newJson(String one, String two, String three) {
		JSONObject newJson = new JSONObject();
		try {
			newJson.put("height", two);
			newJson.put("width", one);
			newJson.put("tag", three);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newJson;
	}

	private void performShare(HomeStaggeredData homeStaggeredData) {
		String imageurl = homeStaggeredData.url;
		String tag = homeStaggeredData.tag;
		// The target url is built from type 1 and the image id, with the two empty strings passed
		// as they are.
		String url = UmengShareUtils.getTargetUrl(1, "", "", homeStaggeredData.id + "");
		if (mContext != null) {
			umengShareUtils.shareContentImageUri("1", tag, imageurl, url);
		}
	}
}
