/*
 * Shows one part of an activity: a header with the part's logo, name and collapsible introduction,
 * above a pull-to-refresh staggered grid of submitted images that loads 15 per page. onCreate
 * reads the activity and part ids from the intent and builds the header and adapter, then
 * downloaddata fetches the part detail and, from its callback, one of two image lists; which one
 * is chosen by whether text_time or text_hot is disabled. likepage is the shared page counter:
 * pull-up advances it and a failed append rolls it back. A bottom popup starts a camera or album
 * upload, with the camera path chaining through the image editor into UpLoadPictureActivity via
 * onActivityResult. A broadcast on FrushPartDetail reloads the page and asks for a promotion
 * window.
 */
package com.galnerex.weitu.app.ui.activity.part;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.PartDetailData;
import com.galnerex.weitu.app.protocol.PromoteActionResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ActivityImageResult;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.protocol.service.ActivityUserData;
import com.galnerex.weitu.app.protocol.service.PartDetailResult;
import com.galnerex.weitu.app.ui.activity.MyJoinImage;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.ui.user.WeiTuLogInActivity;
import com.galnerex.weitu.app.utils.ActivityWriteObject;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.utils.UPCompleteWindow;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

public class PartDetailActivity extends MWTBase2Activity {
	
	private Context mContext;
	
	private View headView;
	
	private ImageView head_InfoImageView;
    private TextView head_InfoTitle;
    private TextView head_Infoinfo;
    private ToggleButton head_ToggleButton;
    private LinearLayout head_InfoMsg;
    
    private ImageView show_hide_imageView;
    private ImageView share_imageView;
    private ImageView back_imageView;
    private ImageView close_pop;
    
    private TextView text_hot;
    private TextView text_time;
    private ImageView iv_hot;
    private ImageView iv_time;
    private RelativeLayout change;
    
    private PartDetailData data;
    private PartDetailAdapter info_adapter;
    /**
     * One-based page of the image list in view; reset to 1 by refreshes and sort switches,
     * incremented by pull-up.
     */
    private int likepage = 1;
    /**
     * Page size sent with every image-list request.
     */
    private int pagecount = 15;
    /**
     * Type code passed to UmengShareUtils.getTargetUrl when building the share link.
     */
    private int imageType = 1 ;
    private int showType = 0;
    
    /**
     * Whether the header introduction is shown in full (true) or cut to a preview (false); toggled
     * by tapping the text.
     */
    private boolean isShowMore = false;
    private List<Introduce> introduces = new ArrayList<Introduce>();
    
    /**
     * Title and description pair parsed from a JSON array by getintroduce; the list holding these
     * is cleared on each refresh.
     */
    class Introduce {
    	public String title;
    	public String description;
    }
	
	private PopupWindow pop;
	private View popView;
	
	private PopupWindow infopop;
	private View infoPopView;
	private LinearLayout ll_poplinear;
	private RelativeLayout uploadRL;
	
	private int mWidth;
	private int mHight;
	
	private RefreshBroadCast refreshBroadCast;
    /**
     * Broadcast action that makes this screen reload; RefreshBroadCast is registered for it in
     * onCreate and unregistered in onDestroy.
     */
    public static String FrushPartDetail = "com.galnerex.weitu.app.ui.activity.part.PartDetailActivity";
	
	private PullToRefreshStaggeredGridView part_detail_GridView;
	private StaggeredGridView gridView;
	private Parcelable state;
	
	private long activityId;
	private long partId;
	/**
	 * Intent extra keys for the ids; a missing extra reads as 0.
	 */
	public static String ACTIVITY_ID = "ACTIVITY_ID";
	public static String PART_ID = "PART_ID";
	private View footview ;
	private PartDetailResult detailResult;
	
	private ImageView iv_background ;
	public static String ACTIVITY_USER_ID = "ACTIVITY_USER_ID";
	
	private int position ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partdetail);
		mContext = this;
		setActionTitle();
		registerBroadCast();
		// Both ids must be read before the first request, since downloaddata and both list loaders
		// send them.
		activityId = getIntent().getLongExtra(ACTIVITY_ID, 0);
		partId = getIntent().getLongExtra(PART_ID,0);
		
		iv_background = (ImageView) findViewById(R.id.iv_background);
		
		part_detail_GridView = (PullToRefreshStaggeredGridView) findViewById(R.id.part_detail_GridView);
		uploadRL = (RelativeLayout) findViewById(R.id.uploadRL);
		uploadRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goActivity(0);
			}
		});
		// BOTH enables pull-down (full reload) and pull-up (next page).
		part_detail_GridView.setMode(Mode.BOTH);
		gridView = part_detail_GridView.getRefreshableView();
		
		footview = View.inflate(mContext, R.layout.activity_info_footview, null);
		// The header views must exist before the pull-up listener or downloaddata runs, because
		// they read text_time and text_hot's enabled state to pick the active list.
		initHeadView();
		gridView.addFooterView(footview);
		part_detail_GridView.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				refreshDatas();
			}

			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// The page is advanced before the request; on failure the loaders decrement it
				// again, so a failed pull-up retries the same page.
				likepage++;
				// A disabled sort label marks the active sort: text_time disabled selects the
				// id-ordered list, text_hot disabled the other one.
				if(!text_time.isEnabled()){
					downloadlistcreatData(likepage, false);
				}else if(!text_hot.isEnabled()){
					downloadlistlikeData(likepage, false);
				}
			}
		});
		WidthHight();
		info_adapter = new PartDetailAdapter(PartDetailActivity.this,mContext);
		gridView.setAdapter(info_adapter);
		downloaddata(true,false);
	}
	
	
	/**
	 * Reloads from page 1: downloaddata(false, false) reruns initView and replaces the active list
	 * without adding the header a second time.
	 */
	private void refreshDatas() {
		introduces.clear();
		likepage = 1;
		downloaddata(false,false);
	}

	private void setActionTitle() {
		setTitleText("雪场介绍");
	}
	
	private void registerBroadCast() {
		refreshBroadCast = new RefreshBroadCast();
		IntentFilter filter = new IntentFilter(FrushPartDetail);
		registerReceiver(refreshBroadCast, filter);
	}

	public class RefreshBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshDatas();
			UpComplete(activityId);
		}
	}
	
	/**
	 * initHead is true only from onCreate, so the header is added to the grid exactly once;
	 * sethotortime true (from a sort switch) skips rebinding the header views. A null detail
	 * result leaves the grid as it was.
	 */
	private void downloaddata(final boolean initHead,final boolean sethotortime) {
		CircleManager.getInstall(mContext).partDetail(partId, new OnAsyncResultListener<PartDetailResult>() {
			@Override
			public void onSuccess(PartDetailResult result) {
				detailResult = result;
				if(detailResult != null ){
					if(!sethotortime){
						initView();
					}
					if(initHead){
						gridView.addHeaderView(headView);
						// On first load the id-ordered list is fetched, matching initHeadView,
						// which starts with text_time disabled.
						downloadlistcreatData(likepage, true);
					}else{
						if(!text_time.isEnabled()){
							downloadlistcreatData(likepage, true);
						}else if(!text_hot.isEnabled()){
							downloadlistlikeData(likepage, true);
						}
					}
					
				}
			}
			@Override
			public void onFailure(int code, String message) {
				// On failure the header is still bound (without part data), a fresh adapter is
				// installed, and the non-id list is loaded whatever sort is selected.
				initView();
				info_adapter = new PartDetailAdapter(PartDetailActivity.this, mContext);
				if(initHead){
					gridView.addHeaderView(headView);
				}
				gridView.setAdapter(info_adapter);
				downloadlistlikeData(likepage, true);
			}
			@Override
			public void onCache(int code, PartDetailResult result) {
				
			}
		});
	}

	private void initHeadView(){
		// Builds the header with the introduction block hidden and the id-ordered sort selected:
		// text_time disabled, the hot marker hidden.
		headView = View.inflate(mContext, R.layout.activity_partdetail_head, null);
		head_InfoImageView = (ImageView) headView.findViewById(R.id.head_InfoImageView);
		head_InfoTitle = (TextView) headView.findViewById(R.id.head_InfoTitle);
		head_Infoinfo = (TextView) headView.findViewById(R.id.head_Infoinfo);
		head_ToggleButton = (ToggleButton) headView.findViewById(R.id.head_ToggleButton);
		head_InfoMsg = (LinearLayout) headView.findViewById(R.id.head_InfoMsg);
		head_InfoMsg.setVisibility(View.GONE);
		
		back_imageView = (ImageView) headView.findViewById(R.id.back_imageView);
		share_imageView = (ImageView) headView.findViewById(R.id.share_imageView);
		show_hide_imageView = (ImageView) headView.findViewById(R.id.show_hide_imageView);
		change = (RelativeLayout) headView.findViewById(R.id.change);
		text_hot = (TextView) headView.findViewById(R.id.text_hot);
		text_time = (TextView) headView.findViewById(R.id.text_time);
		iv_hot = (ImageView) headView.findViewById(R.id.iv_hot);
		iv_time = (ImageView) headView.findViewById(R.id.iv_time);
		
		iv_hot.setVisibility(View.GONE);
		text_hot.setEnabled(true);
		text_time.setEnabled(false);
		text_hot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sethotlist();
		
			}
		});
		text_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settimelist();
			}
		});
	}
	
	private void initView(){
		// Binds header click handlers; the part fields are filled only when detailResult is
		// non-null.
		back_imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PartDetailActivity.this.finish();
			}
		});
		
		share_imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				performShare();
			}
		});
		
		head_ToggleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked shows the introduction block and switches the icon to the hide image;
				// unchecked reverses both.
				if(head_ToggleButton.isChecked()){
					show_hide_imageView.setImageResource(R.drawable.hide);
					head_InfoMsg.setVisibility(View.VISIBLE);
				}else{
					show_hide_imageView.setImageResource(R.drawable.show);
					head_InfoMsg.setVisibility(View.GONE);
				}
			}
		});
		
		if(detailResult != null){
			data = detailResult.data;
			// The logo is loaded at the full display width and 220 dp high.
			ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(data.logoUrl, head_InfoImageView,SystemUtils.getDisplayWidth(mContext)[0], SystemUtils.dip2px(mContext, 220),1);
			head_InfoTitle.setText(data.name);
			// The preview text starts collapsed, because isShowMore starts false.
			setInfoText(data.introduce);
			head_Infoinfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isShowMore = !isShowMore;
					setInfoText(data.introduce);
				}
			});
		}
	}
	
	private void setInfoText(String data ){
		if(isShowMore){
			TextParser parser = new TextParser();
			parser.append(data, 14, Color.WHITE);
			parser.append("收起", 14, Color.parseColor("#ffea00"));
			parser.parse(head_Infoinfo);
		}else{
			int widgetWidth = SystemUtils.getDisplayWidth(mContext)[0] - SystemUtils.dip2px(mContext, 20);
			int fontSize = SystemUtils.sp2px(mContext, 14);
			int num = widgetWidth / fontSize;
			// Example with num = 24, so num/2-6 = 6: text of 6 characters or fewer is kept; 7 to
			// 24 is cut to 6; 25 to 30 is kept; 31 to 48 is cut to 30; 49 to 54 is kept; 55 or
			// more is cut to 54.
			if(data.length() > (num/2-6) ){
				if(data.length() <= num && data.length() > (num/2-6)){
					data = data.substring(0, (num/2-6));
				}else if(data.length() <= num + num/2 -6 && data.length() > num){
					// short enough for the second line, kept whole
				}else if(data.length() > num + num/2 -6 && data.length() <= num*2){
					data = data.substring(0, (num + num/2 -6));
				}else if(data.length() <= num*2 + num/2 -6 && data.length() > num*2){
					// short enough for the third line, kept whole
				}else if(data.length() > num*2 + num/2 -6 && data.length() <= num*3){
					data = data.substring(0, (num*2 + num/2 -6));
				}else if(data.length() > (num*3)){
					data = data.substring(0, (num*2 + num/2 -6));
				}else{
					data = "";
				}
			}
			TextParser parser = new TextParser();
			parser.append(data, 14, Color.WHITE);
			parser.append("...  ", 14, Color.WHITE);
			parser.append("展开", 14, Color.parseColor("#ffea00"));
			parser.parse(head_Infoinfo);
		}
		// Notifies the adapter after the header text changes.
		info_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Loads one page of the image list without a sort argument. With isClear the adapter's data is
	 * replaced; otherwise a page is appended only when it reports a size above zero.
	 */
	private void downloadlistlikeData(final int page,final boolean isClear){
		ActivityService.getInstall(mContext).getActivityImageList(activityId,partId, page, pagecount, new OnAsyncResultListener<ActivityImageResult>() {
			@Override
			public void onSuccess(ActivityImageResult result) {
				
				if(result != null ){
					if(isClear){
						info_adapter.setActivityImageData(result.data.list);
						info_adapter.notifyDataSetChanged();
					}else{
						if(result.data.size > 0 ){
							info_adapter.notify(result.data.list, false);
						}
					}
				}
				// Runs on every success so the pull indicator always stops, including when the
				// result is null.
				part_detail_GridView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(int code, String message) {
				if(!isClear){
					// Undoes the increment from onPullUpToRefresh; clearing loads always ask for
					// page 1, so there is nothing to undo.
					likepage--;
				}
				gridView.setAdapter(info_adapter);
				part_detail_GridView.onRefreshComplete();
			}
			
			@Override
			public void onCache(int code, ActivityImageResult result) {
			}
		});
	}
	

	
	/**
	 * Same as downloadlistlikeData but passes "id" as the sort, and on a clearing load first
	 * merges locally stored entries into the result through addSdlist.
	 */
	private void downloadlistcreatData(final int page,final boolean isClear){
		ActivityService.getInstall(mContext).getActivityImageList(activityId, partId, page, pagecount,"id", new OnAsyncResultListener<ActivityImageResult>() {
			@Override
			public void onSuccess(ActivityImageResult result) {
				
				if(result != null ){
					if(isClear){
						// Must run before setActivityImageData so the merged local entries are in
						// the list the adapter receives.
						addSdlist(result);
						info_adapter.setActivityImageData(result.data.list);
						info_adapter.notifyDataSetChanged();
					}else{
						if(result.data.size > 0 ){
							info_adapter.notify(result.data.list, false);
						}
					}
				}
				part_detail_GridView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(int code, String message) {
				if(!isClear){
					likepage--;
				}
				gridView.setAdapter(info_adapter);
				part_detail_GridView.onRefreshComplete();
			}
			
			@Override
			public void onCache(int code, ActivityImageResult result) {
			}
		});
	}

	/**
	 * Formats two epoch-millisecond times with the yyyy年MM月dd日 pattern and joins them with an em
	 * dash.
	 */
	private String SetDate(long data0,long data1){
		Date date0 = new Date();
		date0.setTime(data0);
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy年MM月dd日");
		String string0 = dateFormat.format(date0);
		
		Date date1 = new Date();
		date1.setTime(data1);
		String string1 = dateFormat.format(date1);
		
		return string0+"—"+string1;
	}
	
	/**
	 * Expects a non-null JSON array of objects and appends one Introduce per element; optString
	 * yields an empty string for a missing key. On malformed JSON the stack trace is printed and
	 * the elements parsed before the error stay in the list.
	 */
	private void getintroduce(String string){
		if(!string.isEmpty() && string.length() > 0){
			try {
				JSONArray array = new JSONArray(string);
				for(int i=0 ; i< array.length() ; i ++){
					JSONObject jsonObject = array.getJSONObject(i);
					Introduce introduce = new Introduce();
					introduce.title = jsonObject.optString("title");
					introduce.description = jsonObject.optString("description");
					introduces .add(introduce);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Request code for the image editor; the camera uses request code 1.
	 */
	public static final int ACTION_REQUEST_EDITIMAGE = 9;
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to a fixed file under external storage; onActivityResult rebuilds the
		// same path, so the two must stay identical.
		File file = new File(Environment.getExternalStorageDirectory() + "/com.galnerex/", 	"galnerex_temp.jpg");
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// One temp path serves all three stages: the camera output, the editor input and output,
		// and the image handed to the upload screen.
		final String path = Environment.getExternalStorageDirectory() + "/com.galnerex/" + "galnerex_temp.jpg";
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Both result branches start their follow-up activity from a new background thread.
			new Thread(new Runnable() {
				public void run() {
					Intent it = new Intent(PartDetailActivity.this, EditImageActivity.class);
					it.putExtra("file_path", path);
					it.putExtra("extra_output", path);
					startActivityForResult(it, ACTION_REQUEST_EDITIMAGE);
				}
			}).start();
		}else if(requestCode == ACTION_REQUEST_EDITIMAGE && resultCode == RESULT_OK){
			new Thread(new Runnable() {
				public void run() {
					ImageItem ii = new ImageItem();
					ii.setImagePath(path);
					// The image goes into the static Bimp.tempSelectBitmap list, which the popup
					// buttons clear before starting a new pick.
					ii.setBitmap(PictureUtil.getSmallBitmap(path));
					Bimp.tempSelectBitmap.add(ii);

					Intent pintent = new Intent(mContext, UpLoadPictureActivity.class);
					// The upload screen receives the ids as strings, the same as the album path in
					// initPop.
					pintent.putExtra("com.galnerex.eventtitle", activityId+"");
					pintent.putExtra("com.galnerex.eventpart", partId+"");
					pintent.putExtra("photograph", true);
					startActivity(pintent);
				}
			}).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate and closes any progress HUD on this
		// context.
		if(refreshBroadCast != null ){
			unregisterReceiver(refreshBroadCast);
		}
		SVProgressHUD.dismiss(mContext);
		finish();
	}
	
	
	/**
	 * Does nothing until part detail has been loaded into data. The title is a fixed prefix, or
	 * the current user's nickname, followed by the part name; the text falls back to the name when
	 * the introduction is empty.
	 */
	private void performShare() {
		
		UmengShareUtils umengShareUtils = UmengShareUtils.getInstall(PartDetailActivity.this);
		if(data != null ){
			String thumurl = data.logoUrl ;
			String title = "图趣社区:";
			if(MWTUserManager.getInstance().getmCurrentUser() != null ){
				title = MWTUserManager.getInstance().getmCurrentUser().nickName;
			}
			title += data.name;
			
			String con = data.introduce;
			if(TextUtils.isEmpty(data.introduce)){
				con = data.name;
			}
			
			String idS = String.valueOf(data.id);
			// The link is built from imageType and the part id.
			String wapurlS = UmengShareUtils.getTargetUrl(imageType, "", idS, "");
			if(mContext != null ){
				umengShareUtils.shareContentImageUri(title, con, thumurl, wapurlS);
			}
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key finishes the activity before default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Marks the other sort as active and reloads from page 1; sethotortime true skips initView, so
	 * header bindings are not redone.
	 */
	private void sethotlist(){
		text_hot.setEnabled(false);
		text_time.setEnabled(true);
		iv_hot.setVisibility(View.VISIBLE);
		iv_time.setVisibility(View.GONE);
		likepage = 1;
		downloaddata(false,true);
	}
	
	/**
	 * Marks the id-ordered sort as active, which makes downloaddata fetch through
	 * downloadlistcreatData, and reloads from page 1.
	 */
	private void settimelist(){
		text_hot.setEnabled(true);
		text_time.setEnabled(false);
		iv_hot.setVisibility(View.GONE);
		iv_time.setVisibility(View.VISIBLE);
		likepage = 1;
		downloaddata(false,true);
	}
	
	private void UpComplete(long eventID){
		
		// The lookup key combines the given activity id and the current part id as
		// "activity:<eventID>:<partId>".
		CircleManager.getInstall(mContext).getFindByAction("activity:"+eventID+":"+partId, new OnAsyncResultListener<PromoteActionResult>(){
			@Override
			public void onSuccess(PromoteActionResult result) {
				if(result != null ){
					if(result.data != null | result.data == null){
						// Any non-null result opens an UPCompleteWindow with it; a failure shows
						// nothing.
						UPCompleteWindow upCompleteWindow = new UPCompleteWindow(mContext, R.layout.activity_info, PartDetailActivity.this, result);
						upCompleteWindow.showmPopWindow();
					}
				}
			}
			@Override
			public void onFailure(int code, String message) {
			}
			@Override
			public void onCache(int code, PromoteActionResult result) {
			}
		});
	}
	
	/**
	 * Opens the login screen when MWTUserManager reports no loaded user.
	 */
	private void checkIsLogin()  {
		if(!MWTUserManager.getInstance().isLoaded()){
			Intent intent = new Intent(this,WeiTuLogInActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	/**
	 * Merges images stored on the device with the first server page: stored entries whose imageId
	 * appears in the server list are dropped, the rest are put in front, and the remaining stored
	 * list is saved back. Example: stored ids [5, 7] and server ids [7, 9] give a grid of [5, 7,
	 * 9] and a saved list of [5].
	 */
	private void addSdlist(ActivityImageResult result){
		ArrayList<ActivityImageInfo> sList = getSdList();
		if(sList != null ){
		for(int i = 0 ;i < result.data.list.size();i++){
			for( int j = 0;j < sList.size() ;j++){
				if(result.data.list.get(i).imageId == sList.get(j).imageId){
					sList.remove(j);
				}
			}
		}
		result.data.list.addAll(0, sList);
		}
		ActivityWriteObject.getActivityWriteObject(mContext).setSdActivitylist(sList);
	}
	private ArrayList<ActivityImageInfo> getSdList(){
		return ActivityWriteObject.getActivityWriteObject(mContext).getSdActivitylist();
	}
	
	private void addInfoPop(){
		
	}
	
	

	private ArrayList<ActivityUserData> userDatas ;

	/**
	 * Position 0 is the upload flow and requires login; pleaseLoad returning true stops here.
	 * Position 1 relabels the popup as share and my entries.
	 */
	private void goActivity(int position) {
		if(position == 0 ){
			if(TiplandingDialogUtil.pleaseLoad(mContext, "请登录参加活动")){
				return ;
			}
		}
		initPop(position);
		View parent = View.inflate(mContext, R.layout.activity_info_user_item, null);
		// The popup content slides in before the window is shown at the bottom.
		popView.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.activity_translate_in));
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Builds a new bottom PopupWindow on every call. Its three buttons depend on position: 0 is
	 * camera, album and cancel; 1 is share, my entries and cancel. Every choice, and any tap on
	 * the surrounding parent layout, dismisses it.
	 */
	public void initPop(final int position) {
		pop = new PopupWindow(mContext);
		popView = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		final LinearLayout ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
		pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets touches
		// outside the content dismiss the window.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
		RelativeLayout parent = (RelativeLayout) popView.findViewById(R.id.parent);
		Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel);
		if(position == 1){
			bt1.setText("分享");
			bt2.setText("我的参赛作品");
		}
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(position == 0 ){
					// The shared selection list is emptied first so the new upload starts with no
					// leftover images.
					Bimp.tempSelectBitmap.clear();
					photo();
				}else if(position == 1){
					performShare();
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(position == 0 ){
					Bimp.tempSelectBitmap.clear();
					Intent intent = new Intent(mContext,LocalAlbumActivity.class);
					intent.putExtra("title", "发布图片");
					// Passes the activity and part ids so the album screen can tag the upload.
					intent.putExtra("com.galnerex.sourceInfo", 1);
					intent.putExtra("com.galnerex.eventpart", partId+"");
					intent.putExtra("com.galnerex.eventtitle", activityId+"");
					
					startActivity(intent);
				}else if(position == 1){
					goMyPushImage();
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
	/**
	 * Requires login, then opens MyJoinImage with the activity id and the current user id as a
	 * string.
	 */
	private void goMyPushImage(){
		if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录看我的参赛作品")) {
			return ;
		}
		Intent intent = new Intent(mContext,MyJoinImage.class);
		String userID = MWTUserManager.getInstance().getmCurrentUserId()+"";
		intent.putExtra(ACTIVITY_ID, activityId);
		intent.putExtra(ACTIVITY_USER_ID, userID);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_login, R.anim.exit_login);
	}
	
	/**
	 * Sets both mWidth and mHight to one tenth of the display width.
	 */
	private void WidthHight(){
		mWidth = SystemUtils.getDisplayWidth(mContext)[0] / 10 ;
		mHight = mWidth ;
	}
	

}
