/*
 * Shows the user's entries for one activity in a pull-to-refresh staggered grid. onCreate reads
 * the activity and user ids from string extras and loads the first page only when both are
 * positive. Pulling down reloads page 1 and replaces the list, and pulling up requests the next
 * page and appends it. The page counter is shared by the refresh listener and the downloadData
 * callbacks: it is advanced before an append request and moved back when that request fails or
 * returns nothing. Each cell requests its image at half the display width and opens
 * Activity_Image_Info when tapped.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ActivityImageResult;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 我的参赛作品
 * 
 * 
 */
public class MyJoinImage extends MWTBase2Activity {

	private Context mContext;

	private PullToRefreshStaggeredGridView refreshStaggeredGridView;
	private StaggeredGridView gridView;
	private JoinAdaapter adapter;
	public ArrayList<ActivityImageInfo> Imagelist;
	private TextView emptyview;
	/**
	 * One-based number of the last requested page.
	 */
	private int page = 1;
	/**
	 * Page size sent with every request.
	 */
	private int count = 20;

	/**
	 * Keys of string extras that are parsed with Long.parseLong, so a non-numeric value throws
	 * NumberFormatException in onCreate.
	 */
	public static String ACTIVITY_ID = "ACTIVITY_ID";
	public static String ACTIVITY_USER_ID = "ACTIVITY_USER_ID";
	/**
	 * These stay 0 when an extra is missing or empty, which blocks the initial load below.
	 */
	private long activityId;
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjoinimage_layout);
		mContext = this;
		setTitleText("我的参赛作品");
		
		/*获取intent中存放的id数据*/
		Intent intent = getIntent();
		if(!TextUtils.isEmpty(intent.getStringExtra(ACTIVITY_ID))){
			activityId = Long.parseLong(intent.getStringExtra(ACTIVITY_ID));
		}
		if(!TextUtils.isEmpty(intent.getStringExtra(ACTIVITY_USER_ID))){
			userId = Long.parseLong(intent.getStringExtra(ACTIVITY_USER_ID));
		}

		/*初始化控件*/
		refreshStaggeredGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.activity_join_GridView);
		emptyview = (TextView) findViewById(R.id.empty_view);
		gridView = refreshStaggeredGridView.getRefreshableView();
		// The grid shows this view whenever the adapter count is 0.
		gridView.setEmptyView(emptyview);

		Imagelist = new ArrayList<ActivityImageInfo>();
		adapter = new JoinAdaapter();

		gridView.setAdapter(adapter);
		
		/*设置刷新的模式，支持上拉和下拉*/
		refreshStaggeredGridView.setMode(PullToRefreshBase.Mode.BOTH);
		
		/*这里通过是否有这个id去决定是否访问这个网络数据。必须两个都大于零才能访问*/
		if(activityId > 0 && userId > 0){
			downloadData(true);
		}

		refreshStaggeredGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// Resetting before the reload lets the next pull-up continue from page 2.
						page = 1;
						downloadData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// The page is advanced before the request, and downloadData undoes this if
						// nothing gets appended.
						page++;
						downloadData(false);
					}
				});
	}

	/**
	 * isClear true replaces the list with the returned page, and false appends to it.
	 */
	private void downloadData(final boolean isClear) {
		ActivityService.getInstall(mContext).getActivityMyImageList(activityId, userId,
				page, count,
				new OnAsyncResultListener<ActivityImageResult>() {

					@Override
					public void onFailure(int statusCode, String error) {
						// Only an append moves the page back, so a failed reload keeps the old
						// rows and page 1.
						if(!isClear){
							page--;
						}
						// Ends the pull indicator on failure as well as on success.
						refreshStaggeredGridView.onRefreshComplete();
					}

					@Override
					public void onCache(int statusCode,
							ActivityImageResult result) {
					}

					@Override
					public void onSuccess(ActivityImageResult Imageresult) {
						if(isClear){
							Imagelist.clear();
							// For example, after three pages (60 rows), a pull-down leaves only
							// the 20 rows of the new first page.
							Imagelist.addAll(Imageresult.data.list);
							adapter.notifyDataSetChanged();
						}else{
							if(Imageresult.data.size > 0){
								Imagelist.addAll(Imageresult.data.list);
								adapter.notifyDataSetChanged();
							}else{
								// An empty page means there is nothing more; if page 4 comes back
								// empty, page returns to 3, so the next pull asks for page 4
								// again.
								page--;
							}
						}
						
						refreshStaggeredGridView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * 图片的宽度为屏幕宽度
	 * 
	 */
	private int mWidth(int width) {
		// The width argument is unused; this returns element 0 of the array from getDisplayWidth,
		// the same element getView halves for the cell width.
		return SystemUtils.getDisplayWidth(mContext)[0];
	}

	/**
	 * 高度按比例适配，通过图片的实时宽度去算高度
	 */
	private int mHeight(int width, int height) {
		int h = 0;
		if (height > 0 && width > 0) {
			// h = displayWidth * height / (2 * width). With a 1080 display and a 1000x1500 image,
			// 1080 / 1000 / 2 * 1500 = 810. A width or height of 0 or less gives 0.
			h = (int) ((float) mWidth(width) / width / 2.0F * height);
		}
		return h;
	}

	class JoinHolder {
		ImageView join_image;
	}

	public class JoinAdaapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (Imagelist != null) {
				return Imagelist.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JoinHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.join_item, null);
				holder = new JoinHolder();
				holder.join_image = (ImageView) convertView
						.findViewById(R.id.join_image);
				convertView.setTag(holder);
			} else {
				holder = (JoinHolder) convertView.getTag();
			}
			/*给控件附上数据Imagelist + 位置*/
			final ActivityImageInfo ImageInfo = Imagelist.get(position);

			// Fallback size is half of elements 1 and 0 of the display array; the height is kept
			// only if the ratio calculation below throws.
			int imageh = SystemUtils.getDisplayWidth(mContext)[1] / 2;
			int imageW = SystemUtils.getDisplayWidth(mContext)[0] / 2;
			try {
				// scaleTemp is height / width. With imageW 540 and an 800x1200 image, scale =
				// 1.5, so imageh = 810.
				float scaleTemp = (float) ImageInfo.height / ImageInfo.width;
				imageh = (int) (imageW * scaleTemp);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// These sizes go only to the image request; the view's own size is set next from
			// mWidth and mHeight.
			ImageLoaderManager.getImageLoaderManager(mContext)
					.setloadImageSmall(ImageInfo.imageUrl, holder.join_image,
							imageW, imageh, 1);
			RelativeLayout.LayoutParams paramstemp = new RelativeLayout.LayoutParams(mWidth(ImageInfo.width),
					mHeight(ImageInfo.width, ImageInfo.height));

			 holder.join_image.setLayoutParams(paramstemp);
			// A new listener is attached on every bind, so a recycled cell opens the item it
			// currently shows.
			holder.join_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(Activity_Image_Info.IMAGEINFO, ImageInfo);
					intent.setClass(mContext, Activity_Image_Info.class);
					// mContext is this activity, so the detail screen starts in the same task.
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

	}

}
