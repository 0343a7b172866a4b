/*
 * Shows the detail screen for one image: a header view with the image and its comments, a
 * staggered grid of other images under it, and bottom buttons for liking, sharing, gifting,
 * following and commenting. The host calls setmAssertList after the view exists. That stores the
 * model and image type and calls refresh, which starts a related-assets query for the header and
 * loads the grid, by keyword search for type 1 or from the owner's upload list for type 2. Both
 * grid paths write the assetall list that onItemClick reads to open the full-screen pager.
 * Comments go out through CircleManager as plain comments, or as replies when replyUserid is
 * non-zero, and each success adds a local entry to the header.
 */
package com.galnerex.weitu.app.ui.asset;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.ui.ChatActivity;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.AssertModel;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.model.MWTImageInfo;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ImageDetailCommentData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.UserUploadData;
import com.galnerex.weitu.app.protocol.UserUploadResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.common.MWTListAssetsAdapter;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.found.ImagePagerActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

/**
 * Acts as its own grid item listener. Grid position 0 is the header view added in onCreateView, so
 * item positions are one ahead of assetall indexes.
 */
public class AssertImageInfoFragment extends Fragment implements OnItemClickListener{

	/**
	 * Action of the broadcast that makes the fragment re-run refreshHeader; registerCast registers
	 * for it.
	 */
	public final static String REFRESHCAST=".ui.asset.AssertImageInfoFragment.REFRESHCOMMENT";
	/**
	 * Action of the broadcast that sets the reply target; the intent carries the REPLYUSERID and
	 * REPLYUSERNAME extras read by ReplyCommentCast.
	 */
	public static final String REPLYCOMMENTCAStT="com.galnerex.weitu.app.ui.asset.ReplyCommentCast";
	public static final String REPLYUSERID = "REPLYUSERID";
	public static final String REPLYUSERNAME = "REPLYUSERNAME";
	
	private StaggeredGridView _gridView;
	private MWTListAssetsAdapter _gridViewAdapter;
	/**
	 * Query object created in onCreateView; refreshHeader asks it for related assets and shows the
	 * first one in the header.
	 */
	private MWTAsset _asset;
	private AssetHeaderView _headerView;
	private ImageView iv_like;
	private Context mContext;
	private RelativeLayout rl_parentlayout;
	
	private RelativeLayout rl_talk,rl_add,rl_info_like,rl_info_present,rl_info_share,rl_addfriend,rl_sendPresent;
	private ImageView iv_info_like;
	private TextView tv_adduserflow;
	/**
	 * Assets shown in the grid, in adapter order. refreshGrideView or searchAsset replaces the
	 * whole list, and onItemClick reads it to map a tapped position to an asset.
	 */
	private List<MWTAsset> assetall=new ArrayList<MWTAsset>();
	private PreImeEditText tv_common;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	}
	private AssertModel mAssertList;
	
	/**
	 * Copied from the model in setmAssertList. A value of 1 fills the grid by keyword search and 2
	 * by the owner's uploads, and the value is sent with every comment request.
	 */
	private int mImageType;
	private RelativeLayout commentRL;
	private RelativeLayout giftRL;
	private RelativeLayout likeRL;
	private UmengShareUtils umengShareUtils;
	private ReplyCommentCast replyCommentCast;
	private boolean isPresent=false;//是否显示礼物框
	/**
	 * Target of the next comment: 0 sends a plain comment, and any other value sends a reply to
	 * that user. Set by ReplyCommentCast, and reset to 0 whenever the input is found empty.
	 */
	private int replyUserid = 0;
	/**
	 * Owner of the shown image, taken from the model. Used to hide the gift button on the user's
	 * own image, in present broadcasts and as the chat target.
	 */
	private int userID;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.fragment_asset, container, false);
		// mContext is the host activity and is set only here, so methods that use it, such as
		// setmAssertList, must run after onCreateView.
		mContext=getActivity();
		rl_parentlayout=(RelativeLayout)view.findViewById(R.id.rl_parentlayout);

		_gridView = (StaggeredGridView) view.findViewById(R.id.GridView);
		_gridView.setOnItemClickListener(this);
		
		rl_talk=(RelativeLayout)view.findViewById(R.id.rl_talk);
		rl_add=(RelativeLayout)view.findViewById(R.id.rl_add);
		
		rl_info_like=(RelativeLayout)view.findViewById(R.id.rl_asinfo_like);
		rl_info_present=(RelativeLayout)view.findViewById(R.id.rl_asinfo_present);
		rl_info_share=(RelativeLayout)view.findViewById(R.id.rl_asinfo_share);
		iv_info_like=(ImageView)view.findViewById(R.id.iv_asinfo_like);
		
		rl_addfriend=(RelativeLayout)view.findViewById(R.id.rl_addfriend);
		
		rl_sendPresent=(RelativeLayout)view.findViewById(R.id.rl_sendPresent);
		tv_adduserflow=(TextView)view.findViewById(R.id.tv_adduserflow);
	
		// Creates _headerView, so it must come before addHeaderView below.
		initHeaderView();
		_asset = new MWTAsset();

		_gridView.addHeaderView(_headerView);
		// _gridViewAdapter was built in onAttach, which runs before onCreateView, so it is ready
		// here.
		_gridViewAdapter.setnull(false);
		_gridView.setAdapter(_gridViewAdapter);
		// Like and share delegate to the header's performLike and performShare. Both the present
		// button and the send-present button fire the same present broadcast.
		rl_info_like.setOnClickListener(likeClick);
		rl_info_share.setOnClickListener(shareClick);
		rl_info_present.setOnClickListener(sendPersentClick);
		rl_sendPresent.setOnClickListener(sendPersentClick);
		// Following is done by the header view; setuserflowText later switches between this add
		// button and the chat button.
		rl_addfriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_headerView.follow();
			}
		});
		
		
		
		// Registers both receivers here; onDestroy unregisters them against the same context.
		registerCast();
//		comment
		tv_common = (PreImeEditText) view.findViewById(R.id.tv_common);
		// Without a loaded user or a user name the field cannot take focus. A tap then reaches
		// preOnclick, which shows the login or user-name dialog instead of opening the keyboard.
		if(!MWTUserManager.getInstance().isLoaded() || !MWTUserManager.getInstance().isUserName()){
			tv_common.setFocusable(false);
		}
		tv_common.setOnKeyListener(EnteyKey);
		tv_common.setOnClickListener(preOnclick);
		tv_common.setOnFocusChangeListener(preOnFoucusChage);
		commentRL = (RelativeLayout) view.findViewById(R.id.commentRL);
		// Opens the full comment list for this image, passing FROMWHERE 0, the image id and the
		// image type as extras.
		commentRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(_asset!=null){
					Intent intent = new Intent(mContext, AssertCommentMoreActivity.class);
					intent.putExtra("FROMWHERE", 0);
					intent.putExtra("IMAGEID", mAssertList.imageId);
					intent.putExtra("IMAGETYPE", mImageType);
					mContext.startActivity(intent);
				}
			}
		});
		likeRL = (RelativeLayout) view.findViewById(R.id.likeRL);
		// likeRL and giftRL repeat the like and share actions of the buttons above, so both sets
		// behave alike.
		likeRL.setOnClickListener(likeClick);
		iv_like = (ImageView) view.findViewById(R.id.iv_like);
		
		giftRL = (RelativeLayout) view.findViewById(R.id.giftRL);
		giftRL.setOnClickListener(shareClick);
		return view;
	}
	/**
	 * Swaps the like icon between the liked and not-liked drawables. iv_like is bound in
	 * onCreateView, so call this only afterwards.
	 */
	public void setlikeButton(boolean isliked){
		if(isliked){
			iv_like.setImageResource(R.drawable.img_like_detial);
		}else{
			iv_like.setImageResource(R.drawable.img_like_undetial);
		}
		
	}
	/**
	 * Runs on each tap of the comment field. An empty field clears any reply target and restores
	 * the plain hint. A missing login or user name then shows the matching dialog and stops before
	 * the keyboard opens.
	 */
	OnClickListener preOnclick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(TextUtils.isEmpty(tv_common.getText().toString())){
				replyUserid=0;
				tv_common.setHint("写评论...");
				
			}
			
		
			//增加判断是否为微图用户
			if(!MWTUserManager.getInstance().isLoaded()){
				TiplandingDialogUtil.loadMessage(getActivity(),getResources().getString(R.string.loaded_is_comment));
				return;
			}
				
			
			if(!MWTUserManager.getInstance().isUserName()){
				TiplandingDialogUtil.CheckUserName(getActivity());	
				return;
			}
			
			SystemUtils.showKey(tv_common);
		
			
		}
	};
	OnFocusChangeListener preOnFoucusChage = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View view, boolean focus) {
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is built from the activity as soon as the fragment is attached, before
		// onCreateView sets it on the grid.
		_gridViewAdapter = new MWTListAssetsAdapter(activity);
	}

	/**
	 * Display name of the reply target. It is shown in the hint and copied into the local comment
	 * entry after a successful reply.
	 */
	private String replyUserName = "";
	

	private void initHeaderView(){
		_headerView = new AssetHeaderView(getActivity());
		_headerView.setmActivity(getActivity());
		umengShareUtils=UmengShareUtils.getInstall(getActivity());
		_headerView.setUmengShareUtils(umengShareUtils);
		_headerView.setInfoFragment(this);
	}
	/**
	 * Hides the bottom layout and lets the grid fill its parent; it needs the views bound by
	 * onCreateView.
	 */
	public void setGoneBlackBottom(){
		rl_parentlayout.setVisibility(View.GONE);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		_gridView.setLayoutParams(params);
	}
	/**
	 * Set this before setmAssertList, which reads it once to decide whether to broadcast the
	 * present request.
	 */
	public void setisPresent(boolean value){
		this.isPresent=value;
	}
	
	/**
	 * Entry point for showing an image; call it after onCreateView, since it uses mContext and the
	 * bound views. mImageType is read from the model before the null check below.
	 */
	public void setmAssertList(AssertModel mAssertList){
		this.mAssertList = mAssertList;
		mImageType = mAssertList.mImageType;
		
		if(_headerView!=null && mAssertList!=null){
			_headerView.setAssertModel(mAssertList);
			userID=mAssertList.user.id;
		}
		// The gift button is hidden when the image belongs to the current user. If the model or
		// header was null, userID keeps its earlier value, 0 at first.
		if(userID==MWTUserManager.getInstance().getmCurrentUserId()){
			rl_info_present.setVisibility(View.GONE);
		}
		// With isPresent set, the gift panel is requested at once by the same broadcast the gift
		// buttons send, carrying the owner id.
		if(isPresent){
			Intent intent=new Intent();
			intent.setAction(ActivityViewPageImageInfo.PresentBoardcast);
			intent.putExtra("userId", userID);
			mContext.sendBroadcast(intent);
		}
		// Starts both asynchronous loads; see refreshHeader and refreshGrideView.
		refresh();
	}

	/**
	 * Does nothing until onCreateView has bound tv_adduserflow. For a followed user the chat
	 * button replaces the follow button and opens ChatActivity for the owner, whose id is passed
	 * as a string with a fixed prefix.
	 */
	public void setuserflowText(boolean flowIt) {
		if(tv_adduserflow!=null){
			if (flowIt) {
				rl_talk.setVisibility(View.VISIBLE);
				rl_add.setVisibility(View.GONE);
				tv_adduserflow.setText("已关注");
				rl_talk.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,ChatActivity.class);
						intent.putExtra("userId", "qj"+userID);
						intent.putExtra("isAppStart", 1);
						mContext.startActivity(intent);
						
					}
				});
			}else{
				rl_talk.setVisibility(View.GONE);
				rl_add.setVisibility(View.VISIBLE);
				tv_adduserflow.setText("关注");
			}
		}
	}
	
	/**
	 * Let the user click on an image.
	 * 
	 * @param a the view that has been touched
	 * @param v the cell that has been touched
	 * @param index the index of the asset
	 * @param id the id of the row
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View v, int index, long id) {
		// Position 0 is the header view, not an asset. Subtracting one maps grid position 3, for
		// example, to assetall index 2.
		if(index == 0){
			return;
		}
		index--;
		try {
			if(mImageType == 1){
				// Parallel lists for the pager: entry i of each list holds the sized URL, web URL
				// and caption of assetall entry i.
				ArrayList<String> urlArray = new ArrayList<String>();
				ArrayList<String> webUrlArray = new ArrayList<String>();
				ArrayList<String> captionArray = new ArrayList<String>();
				for (int i = 0; i < assetall.size(); i++) {
					MWTAsset asset = assetall.get(i);
					int width = asset.getImageInfo().width;
					int height = asset.getImageInfo().height;
					int currentWidth = SystemUtils.getDisplayWidth(mContext)[0];
					// Scales the image to the first element returned by getDisplayWidth, keeping
					// its aspect ratio. With 1080 and a 600 by 800 image, 1080 / 600 = 1.8, and
					// 1.8 times 800 gives 1440. The float cast keeps the ratio from being cut down
					// by integer division.
					int currentHeight = (int) ((float)currentWidth/width*height);
					String sloganUrl = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(asset.getImageInfo().smallURL, currentWidth, currentHeight);
					urlArray.add(sloganUrl);
					webUrlArray.add(asset.get_webURL());
					captionArray.add(asset.getCaption());
				}
				
				// Opens the pager only when index lands inside assetall; a list of one always
				// opens its only entry.
				if(assetall!=null&&assetall.size()>0&&index<assetall.size()){
					if(assetall.size()==1){
						index=0;
					}
					MWTAsset asset = assetall.get(index);
					int width = asset.getImageInfo().width;
					int height = asset.getImageInfo().height;
					int currentWidth = SystemUtils.getDisplayWidth(mContext)[0];
					int currentHeight = (int) ((float)currentWidth/width*height);
					String sloganUrl = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(asset.getImageInfo().smallURL, currentWidth, currentHeight);
					
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					intent.putExtra("image", sloganUrl);
					intent.putExtra("image_urls", urlArray);
					intent.putExtra("captions", captionArray);
					intent.putExtra("webs", webUrlArray);
					// The pager starts at position 0 of the list, while the tapped image goes in
					// the separate image extra.
					intent.putExtra("image_index", 0);
					mContext.startActivity(intent);
				}
			}
			else if(mImageType == 2){
				// Same as the type 1 branch, except that null entries are skipped, so the lists
				// can be shorter than assetall.
				ArrayList<String> urlArray = new ArrayList<String>();
				ArrayList<String> webUrlArray = new ArrayList<String>();
				ArrayList<String> captionArray = new ArrayList<String>();
				for (int i = 0; i < assetall.size(); i++) {
					MWTAsset asset = assetall.get(i);
					if(asset==null)
						continue;
					
					int width = asset.getImageInfo().width;
					int height = asset.getImageInfo().height;
					int currentWidth = SystemUtils.getDisplayWidth(mContext)[0];
					int currentHeight = (int) ((float)currentWidth/width*height);
					String sloganUrl = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(asset.getImageInfo().smallURL, currentWidth, currentHeight);
					urlArray.add(sloganUrl);
					webUrlArray.add(asset.get_webURL());
					captionArray.add(asset.getCaption());

				}
				if(assetall!=null&&assetall.size()>0&&index<assetall.size()){
					if(assetall.size()==1){
						index=0;
					}
					MWTAsset asset = assetall.get(index);
					int width = asset.getImageInfo().width;
					int height = asset.getImageInfo().height;
					int currentWidth = SystemUtils.getDisplayWidth(mContext)[0];
					int currentHeight = (int) ((float)currentWidth/width*height);
					String sloganUrl = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(asset.getImageInfo().smallURL, currentWidth, currentHeight);
					
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					intent.putExtra("image", sloganUrl);
					intent.putExtra("image_urls", urlArray);
					intent.putExtra("captions", captionArray);
					intent.putExtra("webs", webUrlArray);
					intent.putExtra("image_index", 0);
					mContext.startActivity(intent);
				}
			}
			
		} catch (Exception e) {

		}
		
	}
	
	
	
	/**
	 * Sends a reply to replyUserid on the current image. On success the comment is added locally
	 * through refreshCommentContent. A rejection that has a message shows it for two seconds. A
	 * null parse result or a request failure shows a failure toast.
	 */
	private void addreplyComment(final String comment) {
		CircleManager.getInstall(mContext).getImagereplyComment(mAssertList.imageId, mImageType, comment, replyUserid, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String results) {
				Gson gson=new Gson();
				try {
					// Gson returns null for an empty body, so reading data.success then throws the
					// NullPointerException caught below.
					SmsCodeData data=gson.fromJson(results, SmsCodeData.class);
					if (data.success) {
						refreshCommentContent(comment);
					}else{
						if (!TextUtils.isEmpty(data.msg)) {
							SVProgressHUD.showInViewWithoutIndicator(mContext, data.msg, 2.0f);
						}
					}
					
				} catch (NullPointerException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCache(int code, String msg) {
				
			}
		});
	}


	/**
	 * Posts a plain comment on the current image. It returns early on a fast second call, as
	 * reported by SystemUtils.isFastDoubleClick, or when no model has been set. The response is
	 * handled the same way as in addreplyComment.
	 */
	public void addComment(final String comment) {
	
		if(SystemUtils.isFastDoubleClick()){
			return;
		}
		CircleManager manager = CircleManager.getInstall(mContext);
		if(mAssertList == null){
			return;
		}
		manager.getImageComment(mAssertList.imageId, mImageType, comment, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String results) {
				Gson gson=new Gson();
				try {
					SmsCodeData data=gson.fromJson(results, SmsCodeData.class);
					if (data.success) {
						refreshCommentContent(comment);
					}else{
						// A rejected plain comment shows the server's message.
						if (!TextUtils.isEmpty(data.msg)) {
							SVProgressHUD.showInViewWithoutIndicator(mContext, data.msg, 2.0f);
						}
					}
					
				} catch (NullPointerException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCache(int code, String msg) {
				
			}
		});
	}
	

	

	/**
	 * Public counterpart of preOnclick. It resets the reply target on an empty field, runs the
	 * same login and user-name checks, and then opens the keyboard on the comment field.
	 */
	public void sendCommon() {
		if(TextUtils.isEmpty(tv_common.getText().toString())){
			replyUserid=0;
			tv_common.setHint("写评论...");
			
		}
			
		//增加判断是否为微图用户
		if(!MWTUserManager.getInstance().isLoaded()){
			TiplandingDialogUtil.loadMessage(getActivity(),getResources().getString(R.string.loaded_is_comment));
			return;
		}
			
		
		if(!MWTUserManager.getInstance().isUserName()){
			TiplandingDialogUtil.CheckUserName(getActivity());	
			return;
		}
		
		SystemUtils.showKey(tv_common);
	}

	/**
	 * 刷新评论列表
	 * @param comment
	 */
	private void refreshCommentContent(String comment) {
		// Builds the new comment entry from the current user and hands it to the header instead of
		// fetching the list again. replyUserid is read when the server answers, so the target at
		// that moment decides whether the reply nickname is filled in.
		ImageDetailCommentData data=new ImageDetailCommentData();
		data.comment=comment;
		UserInfoData userinfo=MWTUserManager.getInstance().getmCurrentUser();
		data.nickname=userinfo.nickName;
		data.avatar=userinfo.avatar;
		data.userId=String.valueOf(userinfo.id);
		if(replyUserid!=0)
	    data.replyNickname=replyUserName;
		_headerView.refreshCommentData(data);
		
	}
	
	
	/**
	 * Header first, then grid. Each returns at once when no model is set, and otherwise only
	 * starts an asynchronous request.
	 */
	private void refresh() {
		refreshHeader();
		refreshGrideView();
	}
	/**
	 * 刷新grideview
	 */
	private void refreshGrideView() {
		// Only image type 2 loads the grid here; type 1 fills it through searchAsset after the
		// header query succeeds.
		if(mAssertList == null){
			return;
		}
		long userId = mAssertList.userId;
		if(mImageType == 2){
			// Requests page 1 with up to 50 of the owner's uploads.
			CircleManager.getInstall(mContext).getUserUploadList(userId, 1, 50, new OnAsyncHttpResultListener() {
				
				@Override
				public void onSuccess(String results) {
					
					Gson gson = new Gson();
					UserUploadResult result;
					try {
						result = gson.fromJson(results, UserUploadResult.class);
						if(result != null){
							ArrayList<UserUploadData> list1 = result.data.list;
							List<MWTAsset> list = new ArrayList<MWTAsset>();
							for (int i = 0; i < list1.size(); i++) {
								UserUploadData data = list1.get(i);
								MWTAsset asset = new MWTAsset();
								MWTImageInfo imageInfo = new MWTImageInfo();
								imageInfo.smallURL = data.url;
								imageInfo.width = data.width;
								imageInfo.height = data.height;
								asset.setImageInfo(imageInfo);
								// Leaves the shown image out of its own grid; its image info is
								// built before the check and then dropped.
								if(mAssertList.imageId == data.id){
									continue;
								}
								asset.setAssetID(String.valueOf(data.id));
								list.add(asset);
							}
							// The list replaces assetall and goes to both the header and the
							// adapter, which keeps onItemClick indexes in step with the grid.
							assetall = list;
							_headerView.setAssets(list);
							_gridViewAdapter.setAssets(list);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					
				}
				
				@Override
				public void onCache(int code, String msg) {
					
				}
			});
		}
	}

	/**
	 * reset the header view
	 */
	public void refreshHeader() {
		// Asks for assets related to the current image and shows the first one in the header,
		// tagged with mImageType. This also runs again whenever the REFRESHCAST broadcast arrives.
		if(mAssertList == null){
			return;
		}
		long imageId = mAssertList.imageId;
		if (_asset != null) {
			_asset.queryRelatedAssets(getActivity(), imageId, mImageType,
					new MWTCallback() {

						@Override
						public void success() {
							if (_gridViewAdapter != null) {
								try {
									if (_asset != null && _asset.getRelatedAssets() != null) {
										// An empty related list makes get(0) throw; the catch
										// below logs it and leaves the header as it was.
										MWTAsset asset = _asset.getRelatedAssets().get(0);
										asset.setImageType(mImageType);
										_headerView.setAsset(asset);
										// For type 1 the grid comes from a keyword search on the
										// asset's tag, or on get_oriPic when the tag is empty.
										if (mImageType == 1) {
											String strKeyWord = asset.getTag();
											if (TextUtils.isEmpty(strKeyWord)) {
												strKeyWord = asset.get_oriPic();
											}
											refreshImageRelation(strKeyWord);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void failure(MWTError error) {
							
						}
					});
		}
	}
	private void refreshImageRelation(String strKeyWord) {
		searchAsset(strKeyWord);
	}
	/**
	 * 搜索相关图片
	 * @param strKey
	 */
	private void searchAsset(String strKey) {
		// Searches page 1 with up to 50 results; both outcomes dismiss any progress HUD on
		// mContext.
		MWTAssetManager.getInstance().searchAssets(strKey, 1, 50, new MWTCallback1<List<MWTAsset>>() {

			@Override
			public void success(List<MWTAsset> result) {
			
				SVProgressHUD.dismiss(mContext);
				if (result != null || result.size() > 0 || _gridViewAdapter != null) {
					for (int i = 0; i < result.size(); i++) {
						// Entries whose asset id equals the shown image id are removed so the
						// image does not appear among its own related images.
						if (mAssertList.imageId == Long.parseLong(result.get(i).getAssetID())) {
							result.remove(i);
						}
					}
					
					
					// Same hand-off as in refreshGrideView: assetall, the header and the adapter
					// all receive this list.
					assetall = result;
					_headerView.setAssets(result);
					_gridViewAdapter.setAssets(result);
				}
				
			}

			@Override
			public void failure(MWTError error) {
				SVProgressHUD.dismiss(mContext);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters each receiver that registerCast registered, using the same mContext.
		if(replyCommentCast!=null)
			mContext.unregisterReceiver(replyCommentCast);
		if(RefreshCommentBroadCast!=null)
			mContext.unregisterReceiver(RefreshCommentBroadCast);
	}
	/**
	 * Runs refreshHeader again whenever the REFRESHCAST action is broadcast.
	 */
	BroadcastReceiver RefreshCommentBroadCast=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshHeader();
			
		}
	};
	
	/**
	 * Sends the present broadcast for the image owner, the same one the gift buttons send.
	 */
	public void sendPresent() {
		Intent intent=new Intent();
		intent.setAction(ActivityViewPageImageInfo.PresentBoardcast);
		intent.putExtra("userId", userID);
		mContext.sendBroadcast(intent);
	}
	
	
	
	private void registerCast() {
		replyCommentCast=new ReplyCommentCast();
		IntentFilter filter=new IntentFilter();
		filter.addAction(AssertImageInfoFragment.REPLYCOMMENTCAStT);
		// On TIRAMISU and later the reply receiver is registered with RECEIVER_NOT_EXPORTED, which
		// keeps broadcasts from other apps from reaching it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(replyCommentCast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(replyCommentCast, filter);
		}
		
		IntentFilter commentFilter=new IntentFilter(AssertImageInfoFragment.REFRESHCAST);
		mContext.registerReceiver(RefreshCommentBroadCast, commentFilter);
		
	}



	/**
	 * Sets the reply target from a broadcast: the REPLYUSERID extra, defaulting to 0, and the
	 * REPLYUSERNAME extra. A zero id puts the field back to the plain comment hint. The same login
	 * and user-name checks as preOnclick then run before the keyboard opens.
	 */
	class ReplyCommentCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			replyUserid = intent.getIntExtra(REPLYUSERID, 0);
			replyUserName = intent.getStringExtra(REPLYUSERNAME);
			if(replyUserid==0){
				replyUserid=0;
				tv_common.setHint("对此图片发点评论...");
				
			}else{
				// A sender id switches the hint to the reply prompt.
				tv_common.setHint("回复"+replyUserName+":");
			}
			if(!MWTUserManager.getInstance().isLoaded()){
				TiplandingDialogUtil.loadMessage(getActivity(),getResources().getString(R.string.loaded_is_comment));
				return;
			}
				
			
			if(!MWTUserManager.getInstance().isUserName()){
				TiplandingDialogUtil.CheckUserName(getActivity());	
				return;
			}
			
			SystemUtils.showKey(tv_common);
			
		}
		
	}

	/**
	 * Requests the gift panel for the image owner through the present broadcast.
	 */
	OnClickListener sendPersentClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setAction(ActivityViewPageImageInfo.PresentBoardcast);
			intent.putExtra("userId", userID);
			mContext.sendBroadcast(intent);
		}
	};
	
	/**
	 * 
	 * @Description:写评论
	 */
	OnKeyListener EnteyKey = new OnKeyListener() {

		// Handles only the Enter key, and acts only on ACTION_DOWN. Other Enter actions are
		// consumed so the key-up does nothing, and other keys return false so typing goes on
		// normally.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// 如果是回车键，则发送信息
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				String string = tv_common.getText().toString();

				if (!TextUtils.isEmpty(string)) {
					// Text of 200 characters or more is refused: 199 characters is sent, 200 is
					// not.
					if (string.length() >= 200) {
						Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
					}else{
						if(replyUserid!=0){
							addreplyComment(string);
						}else{

							addComment(string);
						
						}
						
						// The field is cleared and the keyboard hidden as soon as the request
						// starts, before the server answers.
						tv_common.setText("");
						SystemUtils.hideKeyboard(getActivity(), tv_common);
					}
				}else{
					Toast.makeText(mContext,"评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
				}
				
				return true;
			}

			return false;
		}
	};
	
	/**
	 * 
	 * @Description:分享功能
	 */
	OnClickListener shareClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			_headerView.performShare();
		}

	};

	
	/**
	 * 
	 * @Description:喜欢
	 */
	OnClickListener likeClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			_headerView.performLike();
		}
	};
	
	/**
	 * Uses the same send logic as EnteyKey on a click, except that emptiness is tested on the
	 * trimmed text, so a field holding only spaces is refused here.
	 */
	OnClickListener myOnclick = new OnClickListener() {

		@Override
		public void onClick(final View v) {

			String string = tv_common.getText().toString();
			if (!string.trim().isEmpty()) {
				if (string.length() >= 200) {
					Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
				}else{
					if(replyUserid!=0){
						addreplyComment(string);
					}else{
				
						addComment(string);
					
					}
					tv_common.setText("");
					SystemUtils.hideKeyboard(getActivity(), tv_common);
				}
			}else{
				Toast.makeText(mContext,"评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
			}
			

		}
	};
		
	}
