/*
 * Fills a list of search-result rows, one per MWTAsset, from a shared classifyitem layout. The
 * hosting screen passes results to setAssets, which replaces or appends to the internal list and
 * then redraws; getCount and getView read that same list. Each row hides the user header, download
 * button, title, comment area and pager, sizes the picture from the asset's image dimensions, and
 * wires the picture, comment, share and like buttons to that asset. The picture and comment
 * buttons open MWTAssetActivity, share downloads the small image and passes it to the Umeng share
 * helper, and like sends a like request after login checks.
 */
package com.galnerex.weitu.app.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTImageInfo;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;
import com.galnerex.weitu.app.widget.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class ClassifyCicleAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows owned by the adapter. setAssets copies elements into this list rather than keeping the
	 * caller's list, so later changes to that list do not reach the adapter until setAssets is
	 * called again.
	 */
	private  List<MWTAsset> assets = new ArrayList<MWTAsset>();
	/**
	 * Share helper bound to the Activity given to the constructor; only the share button of each
	 * row uses it.
	 */
	private UmengShareUtils umengShareUtils;
	/**
	 * mContext inflates rows, shows HUD messages and starts activities, while activity is only
	 * handed to the share helper.
	 */
	public ClassifyCicleAdapter(Context mContext,Activity activity) {
		super();
		this.mContext = mContext;
		this.umengShareUtils = UmengShareUtils.getInstall(activity);//umeng 分享
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		CHolde holde;
		// A null convertView means a fresh row: inflate it, look up every child view once and
		// cache them in a CHolde stored as the view's tag. Recycled rows reuse that holder and
		// skip findViewById.
		if (convertView == null) {
			holde = new CHolde();
			view = View.inflate(mContext, R.layout.classifyitem, null);
			// 用户的基本信息
			holde.userinfoRL = (RelativeLayout) view.findViewById(R.id.userinfoRL);
			holde.ivAvatar = (CircularImageView) view.findViewById(R.id.iv_avatar);
			holde.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holde.tvTime = (TextView) view.findViewById(R.id.tv_time);

			holde.imagePicture = (ImageView) view.findViewById(R.id.image_picture);
			// 图片展示栏
			holde.idGallery = (LinearLayout) view.findViewById(R.id.id_gallery);

			holde.tvPictureTitle = (TextView) view.findViewById(R.id.tv_picture_title);
			// 点击监听
			holde.like = (LinearLayout) view.findViewById(R.id.likeButton);

			holde.download = (LinearLayout) view.findViewById(R.id.DownloadButton);
			holde.collect = (LinearLayout) view.findViewById(R.id.CollectButton);
			holde.share = (LinearLayout) view.findViewById(R.id.ShareButton);
			holde.likeimageView = (ImageView) view.findViewById(R.id.btn_favorate);
			holde.common = (LinearLayout) view.findViewById(R.id.commonButton);
			//点赞
			holde.likeRL = (RelativeLayout) view.findViewById(R.id.click_likeRL);
			holde.LikeImage = (ImageView) view.findViewById(R.id.click_likerImage);
			holde.likeText = (TextView) view.findViewById(R.id.click_likeText);
			holde.commentList = (ListView) view.findViewById(R.id.click_commentList);

			// 分割线
			holde.line = (TextView) view.findViewById(R.id.adapter_circl_line);

			holde.likeGridView = (ScrollGridView) view.findViewById(R.id.like_gride);
			// 评论之后的头像
			holde.commentLikeBackgrod = (LinearLayout) view.findViewById(R.id.comment_like_backgrod);

			holde.commentSmallImage = (ImageView) view.findViewById(R.id.circk_commentImage);

			holde.linearLayoutCircleFollow = (LinearLayout) view.findViewById(R.id.LinearLayoutCircleFollow);
			holde.textCircleFollow = (TextView) view.findViewById(R.id.textCircleFollow);
			holde.circleViewPager = (ViewPager) view.findViewById(R.id.circle_heroPager);
			holde.horizontalListView = (HorizontalListView) view.findViewById(R.id.listview);
			holde.iv_classifypic = (DynamicHeightImageView) view.findViewById(R.id.iv_classifypic);
			view.setTag(holde);
		} else {
			view = convertView;
			holde = (CHolde) view.getTag();
		}
		// 隐藏不需要的控件
		holde.userinfoRL.setVisibility(View.GONE);
		holde.download.setVisibility(View.GONE);
		holde.tvPictureTitle.setVisibility(View.GONE);
		holde.commentLikeBackgrod.setVisibility(View.GONE);
		holde.circleViewPager.setVisibility(View.GONE);
		// position indexes the same list whose size getCount reports.
		final MWTAsset asset = assets.get(position);
		// When the asset has no image info, this call sets no height ratio and clears the picture
		// and click listeners on the row.
		if(asset.getImageInfo()!=null){
			// Declared final so the share listener can read smallURL when tapped; it holds the
			// image info present at bind time.
			final MWTImageInfo  imageInfo=asset.getImageInfo();
			// Both ints are cast to float before dividing, so a 400-wide, 600-high image gives a
			// ratio of 1.5 instead of integer 1. The ratio is set on the view even when the load
			// below is skipped.
			float radio = (float)imageInfo.height/imageInfo.width;
			holde.iv_classifypic.setHeightRatio(radio);
			// A ratio that is zero, negative or not a number (for example a height of 0) skips the
			// image load and leaves only the height ratio set.
			if(radio>0){
				try{
					int width = imageInfo.width;
					int height = imageInfo.height;
					// The first element of the array from SystemUtils.getDisplayWidth becomes the
					// target width, and the target height keeps the image's aspect. For example,
					// 1080 with a 400x600 image gives 1080/400*600 = 1620.
					int widthheight[] = SystemUtils.getDisplayWidth(mContext);
					int displayWith = widthheight[0];
					int displayheight = (int) ((float) displayWith/ (float) width * (float) height);
			        ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(imageInfo.smallURL, holde.iv_classifypic, displayWith,displayheight,1);
				}catch(Exception e){
					
				}
				
			}
			// The picture and the comment button open the same detail screen. They pass the asset
			// ID, a type value of 1 and, when image info exists at tap time, its size wrapped as
			// CircleCommentContentData with height first and width second.
			holde.iv_classifypic.setOnClickListener(new View.OnClickListener(){
		    	@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MWTAssetActivity.class);
					intent.putExtra("ARG_ASSETID", asset.getAssetID());
					intent.putExtra("ARG_PARAM_TYPE", 1);
					if(asset.getImageInfo() != null){
						int width = asset.getImageInfo().width;
						int height = asset.getImageInfo().height;
						intent.putExtra("IMAGEINFO",new CircleCommentContentData(asset.getImageInfo().height,asset.getImageInfo().width));
					}
					mContext.startActivity(intent);
				}
		    	
		    });
			// Builds the same intent as the picture click, so both entry points land on the
			// asset's detail screen in the same way.
			holde.common.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MWTAssetActivity.class);
					intent.putExtra("ARG_ASSETID", asset.getAssetID());
					intent.putExtra("ARG_PARAM_TYPE", 1);
					if(asset.getImageInfo() != null){
						int width = asset.getImageInfo().width;
						int height = asset.getImageInfo().height;
						intent.putExtra("IMAGEINFO",new CircleCommentContentData(asset.getImageInfo().height,asset.getImageInfo().width));
					}
					mContext.startActivity(intent);
				}
				
			});
			// Sharing first fetches the small image as a Bitmap. Only a non-null Bitmap reaches
			// the share helper, and a failure with code -2 shows a low-memory message. Any other
			// failure, and any cached result, does nothing.
			holde.share.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String smallURL = imageInfo.smallURL;
					HomeManager.getInstall(mContext).downloadImage(smallURL, new OnAsyncResultListener<Bitmap>(){
						@Override
						public void onSuccess(Bitmap result) {
							if(result!=null){
								umengShareUtils.sharLocalImage(result);	
							}
						}
						@Override
						public void onFailure(int code, String error) {
							if(code==-2){
								SVProgressHUD.showInViewWithoutIndicator(mContext, "内存不够，请清理内存", 2.0f);
							}
						}
						@Override
						public void onCache(int code, Bitmap result) {
						}
					});
				}
			});
			// Liking runs three guards in order. If the user is not logged in, a login prompt
			// appears; if there is no user name, the user-name check opens; if the asset ID is
			// missing, the click ends silently.
			holde.like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(MWTUserManager.getInstance().isLoaded()==false){
							TiplandingDialogUtil.loadMessage(mContext,mContext.getResources().getString(R.string.loaded_is_like));
			 				return;
						}
						if(MWTUserManager.getInstance().isUserName()==false){
							TiplandingDialogUtil.CheckUserName(mContext);
							return;
						}
						if(asset == null){
							return;
						}
						if (TextUtils.isEmpty(asset.getAssetID())) {
							return;
						}
			 				// The asset ID must be numeric here, since Long.parseLong throws on
			 				// anything else; it is sent with a type value of 1.
			 				CircleManager.getInstall(mContext).getImageLike(Long.parseLong(asset.getAssetID()), 1, new OnAsyncHttpResultListener(){
								@Override
								public void onSuccess(String result) {
									Gson gson = new Gson();
						            try {
						                // The reply is parsed as SmsCodeData. Its code goes to
						                // ResetTicketService before success is checked, and the
						                // empty callback means the outcome of that call is not
						                // observed here. The success flag alone picks which
						                // half-second message appears.
						                SmsCodeData site =gson.fromJson(result, SmsCodeData.class);
						                ResetTicketService.getInstall(mContext).getResetTicket(site.code, new MWTCallback() {
											@Override
											public void success() {
											}
											@Override
											public void failure(MWTError error) {
											}
										});
						                boolean issuccess = site.success;
						                if (issuccess) {
						                	SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞成功", 0.5f);
						                } else {
						                	SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败", 0.5f);
						                }
						            } catch (Exception e) {
						                // A parse failure, or a null parse result that fails on
						                // site.code, lands here and shows no message.
						                e.printStackTrace();
						            }
								}
								@Override
								public void onFailure(int code, String error) {
									// Request failures show the same failure message as a false
									// success flag.
									SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败", 0.5f);
								}
								@Override
								public void onCache(int code, String result) {
								}
				            });
					}
				});
		} else {
			holde.iv_classifypic.setImageDrawable(null);
			holde.iv_classifypic.setOnClickListener(null);
			holde.common.setOnClickListener(null);
			holde.share.setOnClickListener(null);
			holde.like.setOnClickListener(null);
		}
		return view;
	}

	/**
	 * Holds one row's child views, filled once per inflated row and kept as that row view's tag.
	 */
	class CHolde {
		RelativeLayout userinfoRL;
		CircularImageView ivAvatar;
		TextView tvTitle;
		TextView tvTime;
		ImageView imagePicture;
		LinearLayout idGallery;
		TextView tvPictureTitle;
		LinearLayout listviewLayout;
		LinearLayout like;
		LinearLayout download;
		LinearLayout collect;
		LinearLayout share;
		LinearLayout common;
		RelativeLayout likeRL;
		ImageView LikeImage;
		TextView likeText;
		ListView commentList;
		TextView line;
		LinearLayout linearLayoutCircleFollow;
		TextView textCircleFollow;
		TextView twFlag;
		ViewPager circleViewPager;
		ScrollGridView likeGridView;
		LinearLayout commentLikeBackgrod;
		ImageView commentSmallImage;
		ImageView likeimageView;
		HorizontalListView horizontalListView;
		DynamicHeightImageView iv_classifypic;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the internal list, so it changes only through
		// setAssets.
		return assets.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * With isClean true the list is replaced (the fragment's fresh search); with false it is
	 * appended to (the next page). Either way notifyDataSetChanged redraws the list. assets must
	 * be non-null because addAll is called on it.
	 */
	public void setAssets(List<MWTAsset> assets,boolean isClean){
		if(isClean){
			this.assets.clear();
			this.assets.addAll(assets);
		}
		else{
			this.assets.addAll(assets);
		}
		this.notifyDataSetChanged();
	}
}
