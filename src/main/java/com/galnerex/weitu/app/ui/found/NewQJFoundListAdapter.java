/*
 * Backs a pull-to-refresh list with a fixed top section followed by a grid with three pictures per
 * row. Row 0 is a static placeholder and row 1 an endlessly looping auto-sliding banner with
 * indicator dots. Rows 2 through listsize hold horizontal user lists, row listsize + 1 a strip of
 * category tabs, and every later row three square thumbnails. The caller first supplies banner
 * data, pager image views, the picture list and listsize through setmCarouselActPicFigures, then
 * pages more pictures in with setmFoundListData, which recomputes count and refreshes the list.
 * The picture list lives in the ActListData holder rather than in this adapter, and the banner
 * row's holder is kept in a field so the pager adapter and page listener can reach the pager and
 * dots after binding.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.DynamicCommentData;
import com.galnerex.weitu.app.protocol.DynamicLikeData;
import com.galnerex.weitu.app.protocol.HomeClassifyFound;
import com.galnerex.weitu.app.protocol.HomeStaggeredData;
import com.galnerex.weitu.app.protocol.LbtAndTalkData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.RCImageDetailData;
import com.galnerex.weitu.app.protocol.RcUserDataList;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.ui.Video.VideoInfoActivity;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.activity.NewActicityActivity;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.ui.home.ActListData;
import com.galnerex.weitu.app.ui.home.FootViewAdapter;
import com.galnerex.weitu.app.ui.home.FootViewRecyleAdapter;
import com.galnerex.weitu.app.ui.home.NewQJHomeFragment;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.search.SearchOnBack;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.ui.user.NewFoundUsersActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lcsky.SVProgressHUD;

public class NewQJFoundListAdapter extends BaseAdapter {

	public static final String TAG = "NewQJFoundListAdapter";
	public static final String TYPEARTICLE = "article";
	public static final String TYPESEARCH = "search";
	public static final String TYPECATEGORY = "category";
    public static final String CACHEIMAGEARTICLE = "cacheimagearticle";
	/**
	 * View types returned by getItemViewType: 1 for the banner row and 0 for the placeholder row;
	 * the other rows use values derived from listsize instead.
	 */
	public static final int PIC_ITEM = 1;
	public static final int PIC_CIRCL = 100;
	public static final int PIC_SEARCG = 0;
	/**
	 * Rebuilt by homecarouselFigure in step with imageIdList and Captions, so index i of each
	 * describes banner i; the fallback banner click reads its entry by that index.
	 */
	private ArrayList<MWTHomeRotation> homeRotations = new ArrayList<MWTHomeRotation>();
	private ArrayList<HomeClassifyFound> datas = new ArrayList<HomeClassifyFound>();
	public int PIC_DUTU = 2;
	private PopupWindow pw;
	private ArrayList<HomeClassify> homeClassifies;
	private Context mContext;
	private ArrayList<HomeIndexData> mCarouselFigures;
	private ArrayList<RcUserDataList> talkList;
	private ArrayList<ImageView> topcount;
	private List<ImageView> imageViews;
	private HomeIndexResult homeIndexResult;
	int mWidth;
	int mImageHeight;
	/**
	 * Set from the position argument of setmCarouselActPicFigures; it decides how many user rows
	 * sit before the tab row (rows 2 to listsize) and where the tab row and the grid begin.
	 */
	public int listsize;
	private int rcpicWidth;
	int mWidthFigure;
	int mHidthFigure;
	int mFoundHight;
	int mFoundWidth;
	int mposterHight;
	int mposterWidth;
	private OnSearchListener onSearchListener;
	/**
	 * Number of three-picture rows, the ceiling of the picture count over three, e.g. 7 pictures
	 * give 3 rows; it is recomputed whenever the shared picture list is set or grows.
	 */
	private int count;
	private PullToRefreshListView listView;
	/**
	 * Pictures grouped three per row by initdata; index r holds the pictures of grid row r.
	 */
	private ArrayList<List<RCImageDetailData>> allList;
	private EditText mSearcheditText;
	private PullToRefreshListView homeListView;
	private CommonSearchView searchHeaderView;
	private RelativeLayout searchShow;
	private LbtAndTalkData data;
	/**
	 * Holder of the banner row most recently bound; setcount, homecarouselFigure and the page
	 * listener all read it, so the banner row must have been bound before any of them runs.
	 */
	private TopViewHolder topViewHolder = null;
	private ImagePagerAdapter imagePagerAdapter;
	private ArrayList<String> imageIdList = new ArrayList<String>();
	private UmengShareUtils umengShareUtils;
	/**
	 * One tab is built per label, six in all, and the tapped label is what OnTagClickListener
	 * receives.
	 */
	private String[] catag = new String[] { "推荐", "最热", "视频", "美女","帅哥", "附近" };
	private int tempPosition;
	private List<String> Captions = new ArrayList<String>();
	private Map<Integer, TextView> followMap = new HashMap<Integer, TextView>();
	private boolean isScroll = false;
	String imagUrl = null;
	String img_url = null;
	String caption = null;
	String content = null;
	private OnTagClickListener onTagClickListener;
	private List<HomeStaggeredData> footList = new ArrayList<HomeStaggeredData>();
	private FootViewAdapter footViewAdapter;
	private FootViewRecyleAdapter recyleAdapter;
	private NewQJHomeFragment newQJHomeFragment;

	/**
	 * All size fields are measured once here from the display; umengShareUtils is only forwarded
	 * to FootViewAdapter.
	 */
	public NewQJFoundListAdapter(Context mContext,
								 PullToRefreshListView pullToRefreshListView,
								 OnSearchListener onSearchListener,
								 NewQJHomeFragment newQJHomeFragment, UmengShareUtils umengShareUtils) {
		this.mContext = mContext;
		footViewAdapter = new FootViewAdapter(mContext,umengShareUtils);
		recyleAdapter = new FootViewRecyleAdapter(mContext);
		mesureFoundWidthHight();
		mesureWidthHight();
		mesureWidthHightFigure();
		posterWidthHight();
		WidthHight();
		this.onSearchListener = onSearchListener;
		// Kept by this adapter instance only.
		this.homeListView = pullToRefreshListView;
		this.newQJHomeFragment = newQJHomeFragment;
	}

	public void setScroll(boolean b) {
		isScroll = b;
	}

	// 顶部嵌套空布局的找人头像
	class OnePictureHolder {

		HorizontalListView hlv_horizontalListView;// 动态找人listview
		HorizontalListView horizontalListView;
		TextView five_picture_caption;
		LinearLayout ll_home;
		TextView More_textview;
		RelativeLayout rl_layout;
	}

	/**
	 * Holds the three cells of a grid row; index 0, 1 and 2 of the row's picture list map to the
	 * fields ending in 1, 2 and 3.
	 */
	class Th_ViewHolder {
		RelativeLayout th_r1, th_r2, th_r3;
		ImageView th_imageView1;
		ImageView th_imageView2;
		ImageView th_imageView3;
		ImageView iv_video1;
		ImageView iv_video2;
		ImageView iv_video3;
		TextView tv_loc1;
		TextView tv_loc2;
		TextView tv_loc3;
	}

	private void mesureFoundWidthHight() {
		mFoundWidth = SystemUtils.getDisplayWidth(mContext)[0];
		// Height follows a 640:340 ratio of the screen width, e.g. 1080 px wide gives (int) 573.75
		// = 573.
		mFoundHight = (int) (mFoundWidth / 640.0f * 340);
	}

	private void WidthHight() {
		// Each grid cell is a third of the screen width less 4 dp, e.g. 1080 px at density 3 gives
		// 360 - 12 = 348 px; getView uses it as both width and height of every thumbnail.
		rcpicWidth = SystemUtils.getDisplayWidth(mContext)[0] / 3
				- SystemUtils.dip2px(mContext, 4);
	}

	private void mesureWidthHight() {
		mWidth = SystemUtils.getDisplayWidth(mContext)[0] / 3;
		// A third of the width with a 300:196 ratio, e.g. 1080 px gives 360 wide and (int) 235.2 =
		// 235 high.
		mImageHeight = (int) (mWidth / 300.0f * 196);
	}

	private void mesureWidthHightFigure() {
		mWidthFigure = SystemUtils.getDisplayWidth(mContext)[0];
		// Banner height is half the width rounded up, e.g. 1080 px gives 540 and 1081 px gives
		// 540.5, rounded to 541.
		mHidthFigure = (int) Math.ceil(mWidthFigure / 320.0f * 160);
	}

	private void posterWidthHight() {
		mposterWidth = SystemUtils.getDisplayWidth(mContext)[0];
		// Element 0 of the display array is used as the width here and a quarter of element 1 as
		// the poster height.
		mposterHight = SystemUtils.getDisplayWidth(mContext)[1] / 4;
	}

	@Override
	public int getCount() {
		// Without a picture list only rows 0 to listsize are counted, so neither the tab row nor
		// the grid appears.
		if (ActListData.getActListData().mFoundListData != null) {

			// the fixed rows 0 to listsize + 1, then count rows of three pictures
			return count + listsize + 2;
		} else {
			return listsize + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by item objects; getView reads its data from fields and from
		// ActListData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Worked example with listsize 3: positions 0 and 1 give 0 and 1, positions 2 and 3 give
		// their own position, 4 gives the tab type 4, and 5 onward all share type 5, so grid rows
		// recycle only among themselves.
		if (position == 0) {
			return PIC_SEARCG;
		} else if (position == 1) {
			return PIC_ITEM;
		} else if (position == listsize + 1) {
			return listsize + 1;
		} else if (position >= listsize + 2) {
			return listsize + 2;
		} else {
			return position;
		}
	}

	/**
	 * Every type from getItemViewType must be below this value. The largest type is listsize + 2.
	 */
	@Override
	public int getViewTypeCount() {
		return count + listsize + 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == PIC_ITEM) {
			// The banner view is built only for a new view; the pager is sized to the measured
			// banner width and height.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.view_qj_fhome_top, null);
				topViewHolder = new TopViewHolder();
				topViewHolder.autoSlidingPagerView = (MWTAutoSlidingPagerView) convertView
						.findViewById(R.id.autoSlideImagehome);
				topViewHolder.ll_countLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_countLayout);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						mWidthFigure, mHidthFigure);
				topViewHolder.autoSlidingPagerView
						.setLayoutParams(layoutParams);
				convertView.setTag(topViewHolder);
			} else {
				topViewHolder = (TopViewHolder) convertView.getTag();
			}

			// Dots are rebuilt before the pager is set up because the page listener attached in
			// homecarouselFigure indexes topcount.
			setcount();// 放置图标，随着map变化而变化
			homecarouselFigure();// 顶部轮换广告
		} else if (type == PIC_SEARCG) {
			if (convertView == null) {
				// The placeholder row binds no data.
				convertView = View.inflate(mContext, R.layout.noserachlayout,
						null);
			}

		} else if (getItemViewType(position) == listsize + 1) {
			// Tabs are built only when the view is new; a recycled tab row keeps its children and
			// whichever tab was last highlighted.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.new_home_found_tab, null);
				LinearLayout category_ll = (LinearLayout) convertView
						.findViewById(R.id.category_ll);
				// One LayoutParams is shared by all tabs: screen width over six labels, e.g. 1080
				// / 6 = 180 px, by 26 dp.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						SystemUtils.getDisplayWidth(mContext)[0]/catag.length,
						SystemUtils.dip2px(mContext, 26));
				for (int i = 0; i < catag.length; i++) {
					View convertView1 = View.inflate(mContext,
							R.layout.item_found_category, null);
					final TextView tv_category = (TextView) convertView1
							.findViewById(R.id.tv_category);
					final int finalI = i;
					RelativeLayout rl_catory = (RelativeLayout) convertView1
							.findViewById(R.id.rl_catory);
					rl_catory.setLayoutParams(layoutParams);
					tv_category.setText(catag[i]);
					// Tab 0 starts highlighted when the strip is built.
					if (i == 0) {
						tv_category.setTextColor(Color.WHITE);
						tv_category.setBackgroundResource(R.drawable.foundtagbg);
					}
					tv_category.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The listener is called before the highlight loop, so
							// setonTagClickListener must have been called before any tap.
							onTagClickListener
									.onTagClickListener(catag[finalI]);
							// Every tab is reset to a white background with dark text, then only
							// the tapped index is highlighted; the cast requires each child of
							// category_ll to be the RelativeLayout root inflated from
							// item_found_category.
							for (int i = 0; i < category_ll.getChildCount(); i++) {
								RelativeLayout rl_catory1 = (RelativeLayout) category_ll
										.getChildAt(i);
								TextView tv_category1 = (TextView) rl_catory1
										.findViewById(R.id.tv_category);
								tv_category1.setBackgroundColor(mContext
										.getResources().getColor(R.color.white));
								tv_category1.setTextColor(Color
										.parseColor("#1e1e1e"));
								if (i == finalI) {
									tv_category1.setTextColor(Color.WHITE);
									tv_category1
											.setBackgroundResource(R.drawable.foundtagbg);
								}
							}
						}
					});
					category_ll.addView(convertView1);
				}
			}
		} else if (getItemViewType(position) == listsize + 2) {

			Th_ViewHolder th_viewHolder = null;
			if (convertView == null) {
				th_viewHolder = new Th_ViewHolder();
				convertView = View.inflate(mContext, R.layout.threepic, null);
				th_viewHolder.th_imageView1 = (ImageView) convertView
						.findViewById(R.id.th_imageView1);
				th_viewHolder.th_imageView2 = (ImageView) convertView
						.findViewById(R.id.th_imageView2);
				th_viewHolder.th_imageView3 = (ImageView) convertView
						.findViewById(R.id.th_imageView3);

				th_viewHolder.th_r1 = (RelativeLayout) convertView
						.findViewById(R.id.th_r1);
				th_viewHolder.th_r2 = (RelativeLayout) convertView
						.findViewById(R.id.th_r2);
				th_viewHolder.th_r3 = (RelativeLayout) convertView
						.findViewById(R.id.th_r3);

				th_viewHolder.iv_video1 = (ImageView) convertView
						.findViewById(R.id.iv_video1);
				th_viewHolder.iv_video2 = (ImageView) convertView
						.findViewById(R.id.iv_video2);
				th_viewHolder.iv_video3 = (ImageView) convertView
						.findViewById(R.id.iv_video3);

				th_viewHolder.tv_loc1 = (TextView) convertView
						.findViewById(R.id.tv_loc1);
				th_viewHolder.tv_loc2 = (TextView) convertView
						.findViewById(R.id.tv_loc2);
				th_viewHolder.tv_loc3 = (TextView) convertView
						.findViewById(R.id.tv_loc3);
				convertView.setTag(th_viewHolder);
			} else {
				th_viewHolder = (Th_ViewHolder) convertView.getTag();
			}

			// allList is regrouped from the whole shared list on every grid bind, so it matches
			// the list even after setmFoundListData appends.
			initdata();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					rcpicWidth, rcpicWidth);
			th_viewHolder.th_imageView1.setLayoutParams(layoutParams);
			th_viewHolder.th_imageView2.setLayoutParams(layoutParams);
			th_viewHolder.th_imageView3.setLayoutParams(layoutParams);

			ImageView imageView = null;
			ImageView iv_video = null;
			// The row index is position - 2 - listsize, e.g. position 5 with listsize 3 is row 0;
			// a row past allList, such as the single row forced when count is floored at 1 for an
			// empty first page, gets an empty list and shows no cells.
			List<RCImageDetailData> actPicDataList = position - 2 - listsize < allList.size()
					? allList.get(position - 2 - listsize) : new ArrayList<RCImageDetailData>();
			// Each picture goes into the cell with the same index; a row built by initdata holds
			// at most three.
			for (int i = 0; i < actPicDataList.size(); i++) {
				if (i == 0) {
					imageView = th_viewHolder.th_imageView1;
					iv_video = th_viewHolder.iv_video1;
				} else if (i == 1) {
					imageView = th_viewHolder.th_imageView2;
					iv_video = th_viewHolder.iv_video2;
				} else if (i == 2) {
					imageView = th_viewHolder.th_imageView3;
					iv_video = th_viewHolder.iv_video3;
				}
				showImmage(iv_video, imageView, actPicDataList, i,
						ActListData.getActListData().mFoundListData);
			}
			// Cells without a picture are hidden, e.g. a last row holding one picture shows only
			// th_imageView1.
			th_viewHolder.th_imageView1.setVisibility(actPicDataList.size() > 0 ? View.VISIBLE : View.GONE);
			th_viewHolder.th_imageView2.setVisibility(actPicDataList.size() > 1 ? View.VISIBLE : View.GONE);
			th_viewHolder.th_imageView3.setVisibility(actPicDataList.size() > 2 ? View.VISIBLE : View.GONE);
		} else if (getItemViewType(position) == position) {
			OnePictureHolder onePictureHolder = null;
			if (convertView == null
					) {
				onePictureHolder = new OnePictureHolder();
				convertView = View
						.inflate(mContext, R.layout.found_adduserlayout, null);
				onePictureHolder.hlv_horizontalListView = (HorizontalListView) convertView
						.findViewById(R.id.hlv_horizontalListView);
				onePictureHolder.rl_layout = (RelativeLayout) convertView
						.findViewById(R.id.rl_layout);
				convertView.setTag(onePictureHolder);
			} else {
				onePictureHolder = (OnePictureHolder) convertView.getTag();
			}
			// 设置嵌套的横向用户列表
			if (talkList != null) {
				// The click listener and a new FoundUserAdapter are attached on every bind, but
				// only once talkList has been supplied; otherwise a recycled row keeps whatever
				// adapter it had.
				onePictureHolder.rl_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(mContext, NewFoundUsersActivity.class);
						intent.putExtra("FROMCICLE", true);
						mContext.startActivity(intent);
					}
				});
				onePictureHolder.hlv_horizontalListView.setAdapter(new FoundUserAdapter(mContext, talkList));
			}
		}
		return convertView;
	}

	private int Hight() {
		return SystemUtils.getDisplayWidth(mContext)[1] / 3;
	}

	private int Width() {
		return SystemUtils.getDisplayWidth(mContext)[0];
	}

	/**
	 * Reads the width from the window's default display rather than SystemUtils; setImage requests
	 * banner images at this width by half of it.
	 */
	private int getScreenWidth() {
		int width = ((WindowManager) this.mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		return width;
	}
	/**
	 * homeRotations, imageIdList and Captions are cleared first; each iteration appends to them, and recreates and
	 * restarts the pager adapter. Any exception, for example a null mCarouselFigures before
	 * setmCarouselActPicFigures runs, is swallowed so the row still returns.
	 */
	private void homecarouselFigure() {
		try {
			homeRotations.clear();
			imageIdList.clear();
			Captions.clear();
			for (int j = 0; j < mCarouselFigures.size(); j++) {

				HomeIndexData item = mCarouselFigures.get(j);
				MWTHomeRotation rotation = new MWTHomeRotation();
				// imagUrl is a field, so after the loop it holds the last banner's image URL.
				imagUrl = item.imageUrl;
				rotation.HCoverUrl = imagUrl;
				rotation.Url = item.linkData;
				rotation.Caption = item.text1;
				rotation.Subtitle = item.text2;
				homeRotations.add(rotation);
				imageIdList.add(imagUrl);
				Captions.add(item.text1);
				// ImagePagerAdapter's constructor runs setImage over imageIdList as built so far,
				// so only the adapter made on the last pass covers every banner.
				imagePagerAdapter = new ImagePagerAdapter();
				topViewHolder.autoSlidingPagerView
						.setAdapter(imagePagerAdapter);
				// The pager is then moved to Integer.MAX_VALUE / 2 = 1073741823 so the endless
				// pager can be swiped either way; the view shown first is 1073741823 %
				// imageViews.size(), e.g. index 3 with four views.
				topViewHolder.autoSlidingPagerView
						.setOnPageChangeListener(new MyOnPageChangeListener());
				// 设置viewpager的初始位置
				topViewHolder.autoSlidingPagerView
						.setCurrentItem(Integer.MAX_VALUE / 2);
				// Auto scroll advances every 3000 ms, with a scroll duration factor of 2.0.
				topViewHolder.autoSlidingPagerView.setInterval(3000);
				topViewHolder.autoSlidingPagerView.setScrollDurationFactor(2.0);
				topViewHolder.autoSlidingPagerView.startAutoScroll();
			}
		} catch (Exception e) {
		}
	}

	private class TopViewHolder {

		MWTAutoSlidingPagerView autoSlidingPagerView;
		LinearLayout ll_countLayout;
	}

	/**
	 * Builds one dot per entry of homeIndexResult.data into ll_countLayout and into a new topcount
	 * list; each dot is Width()/50 square with a Width()/60 left margin, e.g. 21 px and 18 px on a
	 * 1080 px screen. With no result or no data, topcount stays empty.
	 */
	private void setcount() {
		topcount = new ArrayList<ImageView>();
		if (topViewHolder.ll_countLayout != null) {
			topViewHolder.ll_countLayout.removeAllViews();
		}

		if (homeIndexResult != null) {
			if (homeIndexResult.data != null) {
				for (int i = 0; i < homeIndexResult.data.size(); i++) {
					ImageView imageView = new ImageView(mContext);
					LinearLayout.LayoutParams params = null;
					params = new LinearLayout.LayoutParams(Width() / 50, Width() / 50);
					params.setMargins(Width() / 60, 0, 0, 0);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setBackgroundResource(R.drawable.viewpagercoint);
					topcount.add(imageView);
					topViewHolder.ll_countLayout.addView(imageView);
				}
			}
		}
	}


	/**
	 * 执行搜索操作
	 * 
	 * @param postion
	 * @param keyword
	 */
	private void performSearch(int postion, String keyword) {
		// Requests page 1 with up to 50 assets for the keyword; the progress HUD is dismissed and
		// the refresh indicator stopped in both callbacks.
		SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
		MWTAssetManager.getInstance().searchAssets(keyword, 1, 50,
				new MWTCallback1<List<MWTAsset>>() {
					@Override
					public void success(List<MWTAsset> assets) {
						SVProgressHUD.dismiss(mContext);
						int count = assets.size();
						String[] assetIDs = new String[count];
						for (int i = 0; i < count; i++) {
							assetIDs[i] = assets.get(i).getAssetID();
						}

						if (onSearchListener != null) {
							// The caller's position is reported unless it is no longer below
							// getCount(), in which case 1 is reported.
							int idx = postion;
							if (getCount() <= postion) {
								idx = 1;
							}
							onSearchListener.onSearchResult(new SearchOnBack(
									idx, keyword, assetIDs));
						}
						stopRefreshAnimation();
					}

					@Override
					public void failure(MWTError e) {
						SVProgressHUD.dismiss(mContext);
						if (mContext != null) {
							SVProgressHUD.showInViewWithoutIndicator(mContext,
									"搜索失败，请检查网络", 2f);
						}
						stopRefreshAnimation();
					}
				});
	}

	/**
	 * 刷新动画停止
	 */
	public void stopRefreshAnimation() {
		if (homeListView != null) {
			// homeListView is the list passed to this adapter's constructor. The one-second delay
			// lets the refresh animation finish visibly.
			homeListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					homeListView.onRefreshComplete();
				}
			}, 1000);
		}
	}

	/**
	 * Stores every input and makes the shared picture list in ActListData the list object passed
	 * in, so later clears and appends in setmFoundListData change that same object. list must be
	 * non-null since its size is read at once. Unlike setmFoundListData this neither refreshes the
	 * list nor floors count at 1.
	 */
	public void setmCarouselActPicFigures(ArrayList<RCImageDetailData> list,
			ArrayList<HomeIndexData> homeIndexDatas, List<ImageView> imageViews,
			LbtAndTalkData lbtAndTalkData, int position,
			HomeIndexResult homeIndexResult, ArrayList<RcUserDataList> talkList) {
		this.imageViews = imageViews;
		this.mCarouselFigures = homeIndexDatas;
		this.data = lbtAndTalkData;
		this.listsize = position;
		ActListData.getActListData().mFoundListData = list;
		this.homeIndexResult = homeIndexResult;
		this.talkList = talkList;
		// Ceiling division, e.g. 7 pictures give 2 + 1 = 3 rows and 6 give 2.
		count = ActListData.getActListData().mFoundListData.size() / 3;
		if (ActListData.getActListData().mFoundListData.size() % 3 != 0) {
			count = count + 1;
		}
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	/**
	 * Replaces the context used for inflating, image loading and starting activities; sizes
	 * measured in the constructor are not recomputed.
	 */
	public void setmContext(Context context) {
		mContext = context;
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel, e.g. 4 dp at density 2.625 gives
	 * 10.5 + 0.5 = 11 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void setFootList(List<HomeStaggeredData> footList, int type) {
		// Only type 0 replaces footList and forwards it to footViewAdapter; any other type is
		// ignored.
		if (type == 0) {
			this.footList = footList;
			footViewAdapter.notifyFoot(footList, true);
		}
	}

	// 取第一个冒号之后的内容
	private String SplitLinkData(String linkData) {
		// For "activity:42" this returns "42"; without a colon indexOf gives -1, so the whole
		// string comes back; a null argument throws.
		return linkData.substring(linkData.indexOf(":") + 1, linkData.length());
	}

	// 从活动列表点击进去活动详情
	private void activityMore(HomeIndexResult data) {
		// The result's sourceData is passed unchanged as the activity id extra.
		Intent intent = new Intent();
		intent.setClass(mContext, Activity_Info.class);
		String id = (data.sourceData);
		intent.putExtra(Activity_Info.ACTIVITY_ID, id);
		mContext.startActivity(intent);
	}

	/**
	 * With isFirst the shared list's contents are replaced and count is floored at 1, so an empty
	 * first page still has one grid row, shown empty; a null first page leaves list and count
	 * unchanged. Later pages are appended and must be non-null. The shared list must already
	 * exist, since clear and addAll run on it. Both paths refresh the list.
	 */
	public void setmFoundListData(boolean isFirst,
			ArrayList<RCImageDetailData> foundListData) {
		if (isFirst) {
			if (foundListData != null) {
				ActListData.getActListData().mFoundListData.clear();
				ActListData.getActListData().mFoundListData
						.addAll(foundListData);
				count = ActListData.getActListData().mFoundListData.size() / 3;
				if (ActListData.getActListData().mFoundListData.size() % 3 != 0) {
					count = count + 1;
				}
				if (count == 0) {
					count = 1;
				}
			}

		} else {
			ActListData.getActListData().mFoundListData.addAll(foundListData);
			count = ActListData.getActListData().mFoundListData.size() / 3;
			if (ActListData.getActListData().mFoundListData.size() % 3 != 0) {
				count = count + 1;
			}
		}
		notifyDataSetChanged();

	}

	// <!--------------为减少重复点击------------>
	private static long lastClickTime;

	/**
	 * Returns true for a call within 1000 ms after the last accepted one without moving the
	 * timestamp, so taps stay blocked only until one second after the accepted tap. A gap of 0 ms
	 * counts as accepted, as does the first call, whose gap from 0 is large.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	// 标签切换
	private void setPicTag(final ArrayList<View> viewlist,
			final LinearLayout layout) {
		// Each tap re-enables every view and disables the tapped one, so the disabled view marks
		// the current choice; the views are then added to layout in list order.
		for (int i = 0; i < viewlist.size(); i++) {
			final View viewi = viewlist.get(i);
			viewi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < viewlist.size(); j++) {
						viewlist.get(j).setEnabled(true);
					}
					viewi.setEnabled(false);
				}
			});
		}
		for (int i = 0; i < viewlist.size(); i++) {
			layout.addView(viewlist.get(i));
		}
	}

	// 把3张图放到一个集合中，allist一个有几个集合，说明要有几行
	private void initdata() {
		allList = new ArrayList<List<RCImageDetailData>>();
		// Ceiling of the size over three, e.g. 7 pictures give 3 rows holding indexes 0-2, 3-5 and
		// 6; the bound check on j stops the last row short.
		int allIndex = (ActListData.getActListData().mFoundListData.size() % 3 == 0) ? (ActListData
				.getActListData().mFoundListData.size() / 3) : (ActListData
				.getActListData().mFoundListData.size() / 3) + 1;
		for (int i = 0; i < allIndex; i++) {
			List<RCImageDetailData> picDatalist = new ArrayList<RCImageDetailData>();
			for (int j = i * 3; j <= i * 3 + 2; j++) {
				if (j <= ActListData.getActListData().mFoundListData.size() - 1)
					picDatalist.add(ActListData.getActListData().mFoundListData
							.get(j));
			}
			allList.add(picDatalist);
		}
	}

	private void showImmage(ImageView videoView, ImageView imageView1,
			List<RCImageDetailData> picList, int position,
			final ArrayList<RCImageDetailData> listdata) {
		final RCImageDetailData actPicDatalist = picList.get(position);// 获取到数据对象
		// bg is used as a color resource id, shown behind the picture while it loads.
		imageView1.setBackgroundColor(mContext.getResources().getColor(
				actPicDatalist.bg));

		// An empty thumbnail marks a still picture: the video icon is hidden and url is loaded at
		// 360 by 360; otherwise the thumbnail is loaded with -1 for both sizes and the video icon
		// is shown.
		if (TextUtils.isEmpty(actPicDatalist.thumbnail)) {
			videoView.setVisibility(View.GONE);
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(actPicDatalist.url, imageView1, 360, 360, 1);
		} else {
			videoView.setVisibility(View.VISIBLE);
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(actPicDatalist.thumbnail, imageView1, -1, -1, 1);
		}
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Items without a user open nothing; RcToCi also reads user.hasFollowed, so this
				// check must come first.
				if(actPicDatalist.user == null  ) {
					return;
				}
				CircleListData circleListData = RcToCi(actPicDatalist);
				// Video items open VideoInfoActivity carrying the whole item and skip the image
				// viewer.
				if (!TextUtils.isEmpty(actPicDatalist.thumbnail)){
					Intent intent = new Intent();
					intent.setClass(mContext, VideoInfoActivity.class);
					intent.putExtra("VideoFoundData", actPicDatalist);
					mContext.startActivity(intent);
					return;
				}
				if(circleListData != null){
						// The post's user id is stamped onto each content entry before the entries
						// are copied into the model.
						int userId = circleListData.user.id;
						int datasize = circleListData.getCircleCommentContentDatas().size();
						for (int i = 0; i < datasize; i++) {
							circleListData.getCircleCommentContentDatas().get(i).userId = userId;
						}

						ImageInfoModel model = new ImageInfoModel();
						ArrayList datas = new ArrayList<CircleCommentContentData>();
						HashMap users = new HashMap();
						model.setDatas(datas);
						model.setUsers(users);
						model.setSourceType(0);
						// The loop body runs once; users maps the user id, as a Long, to the user,
						// and datas receives every content entry.
						for (int i = 0; i < 1; i++) {
							ArrayList<CircleCommentContentData> datalist = circleListData.getCircleCommentContentDatas();
							if (!TextUtils.isEmpty(userId + "")
									&& circleListData.user != null) {
								users.put(Long.parseLong(userId + ""), circleListData.user);
							}
							datas.addAll(datalist);
						}

						Intent intent = new Intent(mContext,
								ActivityViewPageImageInfo.class);
						intent.putExtra("DATAINFO", model);
						// The viewer opens at entry 0, the only entry RcToCi creates.
						intent.putExtra("postion", 0);
						mContext.startActivity(intent);
					}
			}
		});
	}

	/**
	 * Endless banner pager: positions are reduced modulo imageViews.size(), so the caller's views
	 * are reused cyclically.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		public ImagePagerAdapter() {
			super();
			setImage();
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A view can have only one parent, so when another position already holds the same
			// view, as happens with few images, it is detached from its current parent before
			// being added here.
			int pos = position % imageViews.size();
			if (imageViews.get(pos).getParent() == null) {
				container.addView(imageViews.get(pos), 0);
			} else {
				ViewGroup viewGroup = (ViewGroup) imageViews.get(pos)
						.getParent();
				viewGroup.removeView(imageViews.get(pos));
				container.addView(imageViews.get(pos));
			}
			return imageViews.get(pos);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view at the same modulo index that instantiateItem used.
			int newPos = 0;
			if (imageViews != null) {
				newPos = position % imageViews.size(); // 防止图片越界
			}
			container.removeView(imageViews.get(newPos));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Index i of imageIdList, imageViews and mCarouselFigures must describe the same banner,
		 * and the last two need at least as many entries as imageIdList. Branches are tried in
		 * order, so "activitylist" matches before the "activity:" prefix and "adv" is tested only
		 * after both.
		 */
		public void setImage() {
			for (int i = 0; i < imageIdList.size(); i++) {
				ImageLoaderManager.getImageLoaderManager(mContext)
				.setDisplayImageSmall(imageIdList.get(i),
							imageViews.get(i), getScreenWidth(),
							getScreenWidth() / 2, 1);

				// Exact matches: "activitylist" opens the activity list and "articlelist" the
				// article list, both without extras.
				if (mCarouselFigures.get(i).linkData.equals("activitylist")) {
					imageViews.get(i).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isFastDoubleClick()) {
										return;
									}
									Intent intent = new Intent();
									intent.setClass(mContext,
											NewActicityActivity.class);
									mContext.startActivity(intent);

								}
							});
				} else if (mCarouselFigures.get(i).linkData
						.equals("articlelist")) {
					imageViews.get(i).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isFastDoubleClick()) {
										return;
									}
									Intent intent = new Intent();
									intent.setClass(mContext,
											NewFoundActivity.class);
									mContext.startActivity(intent);

								}
							});
				} else if (mCarouselFigures.get(i).linkData.startsWith("activity:")) {
					// The activity id is the part of linkData after the first colon, read from
					// mCarouselFigures at tap time.
					final int postion = i;
					imageViews.get(i).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isFastDoubleClick()) {
										return;
									}

									Intent intent = new Intent();
									intent.setClass(mContext,
											Activity_Info.class);
									String linkData = mCarouselFigures.get(
											postion).linkData;
									intent.putExtra(
											Activity_Info.ACTIVITY_ID,
											SplitLinkData(linkData));
									mContext.startActivity(intent);
								}
							});
				} else if(mCarouselFigures.get(i).linkData.contains("adv")){
					// The content URL is the part after the first colon, read at tap time; nothing
					// opens when it is empty.
					final int postion = i;
					imageViews.get(i).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isFastDoubleClick()) {
										return;
									}
									HomeIndexData homeIndexData = mCarouselFigures
											.get(postion);
									String captureId = SplitLinkData(homeIndexData.linkData);
									MWTHomeRotation rotation = new MWTHomeRotation();
									rotation.HCoverUrl = homeIndexData.imageUrl;
									rotation.Url = captureId;
									rotation.Caption = homeIndexData.text1;
									rotation.Subtitle = homeIndexData.text2;
									Intent intent = new Intent();
									intent.setClass(mContext, MWTContentActivity.class);
									intent.putExtra("content", rotation.Caption);
									intent.putExtra("shareUrl", rotation.Url);
									intent.putExtra("contentUrl", rotation.Url);
									intent.putExtra("imageUrl", rotation.HCoverUrl);
									intent.putExtra("caption", rotation.Caption);
									if (!TextUtils.isEmpty(rotation.Url)) {
										mContext.startActivity(intent);
									}
								}
							});
				} else {
					// Any other link uses the stored MWTHomeRotation, whose Url is the whole
					// linkData; homeRotations is read at tap time, so it reflects the latest
					// rebuild.
					final int finalI1 = i;
					imageViews.get(i).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (isFastDoubleClick()) {
										return;
									}
									MWTHomeRotation rotation = null;
									rotation = homeRotations.get(finalI1);

									Intent intent = new Intent(mContext,
											MWTContentActivity.class);
									intent.putExtra("content", rotation.Caption);
									intent.putExtra("shareUrl", rotation.Url);
									intent.putExtra("contentUrl", rotation.Url);
									intent.putExtra("imageUrl",
											rotation.HCoverUrl);
									intent.putExtra("caption",
											rotation.Caption);
									if (!TextUtils.isEmpty(rotation.Url)) {
										mContext.startActivity(intent);
									}

								}
							});
				}

			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// 首尾页时跳转到对应页
			int currentPage = 0;
			// Positions 0 and mCarouselFigures.size() are remapped to the last index and to index
			// 1, and the pager jumps there without animation; the dots are not updated in that
			// call.
			if(position == 0){
				currentPage = mCarouselFigures.size() - 1;
			}else if (position == mCarouselFigures.size()){
				currentPage = 1;
			}else{
				currentPage = position;
			}
			if(position!=currentPage){
				topViewHolder.autoSlidingPagerView.setCurrentItem(currentPage, false);
			}else{
				// Example: with four image views and two data entries, position 7 gives 7 % 4 = 3,
				// which exceeds 1, so 3 % 2 = 1 selects the second dot. Data lists longer than
				// three skip this reduction; homeIndexResult must be set.
				int pos = position % imageViews.size();
				if(homeIndexResult.data.size() <= 3){
					if(pos > homeIndexResult.data.size() - 1){
						pos %= homeIndexResult.data.size();
					}
				}

				// All dots are enabled and then the current one is disabled, so the disabled dot
				// marks the current banner.
				for (int i = 0; i < topcount.size(); i++) {
					topcount.get(i).setEnabled(true);
				}
				topcount.get(pos).setEnabled(false);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public void setonTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	/**
	 * Receives the label of the tapped category tab.
	 */
	public interface OnTagClickListener {
		void onTagClickListener(String catagory);
	}

	/**
	 * Wraps one picture as a single-entry CircleListData of type 1, copying id, comment, user,
	 * like and creation time, and putting size, url, userId and title into its one content entry.
	 * detailData.user must be non-null because hasFollowed is read. A missing comment or like
	 * becomes an empty object, so consumers get objects instead of null. Returns null only for a
	 * null input.
	 */
	private CircleListData RcToCi(RCImageDetailData detailData) {
		if (detailData != null) {
			CircleListData circleListData = new CircleListData();
			circleListData.id = detailData.id;
			circleListData.comment = detailData.comment;
			circleListData.user = detailData.user;
			circleListData.like = detailData.like;
			circleListData.creatTime = detailData.creatTime;
			circleListData.hasFollowUser = detailData.user.hasFollowed;
			circleListData.type = 1;

			ArrayList<CircleCommentContentData> circleCommentContentDatas = new ArrayList<CircleCommentContentData>();
			CircleCommentContentData circleCommentContentData = new CircleCommentContentData();
			circleCommentContentData.height = detailData.height;
			circleCommentContentData.width = detailData.width;
			circleCommentContentData.id = detailData.id;
			circleCommentContentData.url = detailData.url;
			circleCommentContentData.userId = detailData.userId;
			circleCommentContentData.subtitle = detailData.title;
			circleCommentContentDatas.add(circleCommentContentData);
			circleListData.circleCommentContentDatas = circleCommentContentDatas;
			if (circleListData.comment == null) {
				circleListData.comment = new DynamicCommentData();
			}
			if (circleListData.like == null) {
				circleListData.like = new DynamicLikeData();
			}
			return circleListData;
		}
		return null;
	}

}
