package com.galnerex.weitu.app.common;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.HomeStaggeredData;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.home.HomeClassifyAcitivty;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.LogUtils;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scroll view that places adapter items by margins inside one RelativeLayout sized to the
 * adapter's total height. Only items whose box overlaps the visible band are attached. Items that
 * leave the band are detached and pooled by exact class for reuse.
 */
public class DerangedListView extends PullToRefreshScrollView {


	public static final String PBLSOUCHDATA = "lbt读图时代";
	private static final String TAG = "DerangedListView";
	private DerangedAdapter adapter;

	// 存放队列
	private Map<String, ArrayList<Object>> gcQueue = new HashMap<String, ArrayList<Object>>();

	// 当前显示View队列
	private Map<Integer, Object> displayQueue = new HashMap<Integer, Object>();
	protected static int isFirstMeasure = 0;

	private Context mContext = null;

	/**
	 * Static, so all instances share the one set by the most recently constructed view.
	 */
	public static StatisticsManger mStatisticsManger = null;

	private RelativeLayout mdrBgLayout;
	private RelativeLayout mRootFragment;
	private RelativeLayout.LayoutParams layoutParams;
	private int mUserId;
	private View mLbtView;
	private View deragerTitleView;

	public DerangedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DerangedListView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Builds the single root container that every item is added to. reloadView here only clears,
	 * since no adapter is set yet.
	 */
	private void initView(Context context) {
		mContext = context;
		isFirstMeasure = 0;
		mStatisticsManger = StatisticsManger.getInstall(mContext);
		mRootFragment = new RelativeLayout(mContext);
		mRootFragment.setBackgroundResource(R.color.ClearImageViewColor);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mRootFragment.setLayoutParams(layoutParams);
		addView(mRootFragment);
		MWTUserManager manager = MWTUserManager.getInstance();
		mUserId = 0;
		mUserId = manager.getmCurrentUserId();

		reloadView();
	}

	/**
	 * Re-adds the cached title view after each full clear. If the adapter gives no box, the view
	 * keeps its default layout params.
	 */
	private void addDeragerTitleView() {

		if (deragerTitleView == null) {
			deragerTitleView = adapter.getDerangedTitleView();
			mRootFragment.addView(deragerTitleView);
		} else {
			mRootFragment.addView(deragerTitleView);
		}
		DerangeViewLayout viewLayaout = adapter.getDerTitleLayaout();

		if (viewLayaout == null) {
			return;
		}
		RelativeLayout.LayoutParams float_params = new RelativeLayout.LayoutParams(
				viewLayaout.width, viewLayaout.height);
		float_params.setMargins(viewLayaout.x, viewLayaout.y, 0, 0);

		deragerTitleView.setLayoutParams(float_params);

	}

	@Override
	protected ScrollView createRefreshableView(Context context,
			AttributeSet attrs) {
		ScrollView sv;

		sv = new MyInternalScrollViewSDK9(context, attrs);

		return sv;
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
	}

	/**
	 * Index 0 is the banner placed by setLbtView, so the item loop starts at 1. An item is skipped
	 * only when it lies wholly above y1 or below y2, so an edge touching the band still loads.
	 * Example: y=100 and height=50 loads for y1=150 but is skipped for y1=151.
	 */
	private void loadSubviews(int y1, int y2) {
		if (adapter == null) {
			return;
		}

		// Search, title and banner are added again on every load because removeReuseViews dropped
		// all children.
		addSearchView();
		addDeragerTitleView();
		setLbtView();

		for (int i = 1; i < adapter.getCount(); i++) {
			DerangeViewLayout attr = adapter.getLayoutAtIndex(i);
			if (attr.y + attr.height < y1 || attr.y > y2) {
				continue;
			}
			View view = (View) loadSubview(i);
			displayQueue.put(i, view);
			mRootFragment.addView(view);
			LogUtils.i(TAG, "add:" + view.getId());
		}
	}

	@SuppressWarnings("unused")
	private void addDeragerBackgroud() {
		if (mdrBgLayout == null) {
			mdrBgLayout = new RelativeLayout(mContext);
			mRootFragment.addView(mdrBgLayout);
		}
		DerangeViewLayout viewLayaout = adapter.getDerBackgroudLayaout();

		mdrBgLayout.setBackgroundResource(R.color.white);
		RelativeLayout.LayoutParams float_params = new RelativeLayout.LayoutParams(
				viewLayaout.width, viewLayaout.height);
		float_params.setMargins(viewLayaout.x, viewLayaout.y, 0, 0);

		mdrBgLayout.setLayoutParams(float_params);

	}

	/**
	 * Reuses the cached banner view, records a show event and refreshes its data on every load,
	 * then places it by layout index 0.
	 */
	private void setLbtView() {

		if (mLbtView == null) {
			mLbtView = adapter.getLubView();
			mRootFragment.addView(mLbtView);
		} else {
			mRootFragment.addView(mLbtView);
		}
		mStatisticsManger.addStatist("show","e|2",null);
		adapter.updateHomeLbtData();

		DerangeViewLayout viewLayaout = adapter.getLayoutAtIndex(0);
		RelativeLayout.LayoutParams float_params = new RelativeLayout.LayoutParams(
				viewLayaout.width, viewLayaout.height);
		float_params.setMargins(viewLayaout.x, viewLayaout.y, 0, 0);

		mLbtView.setLayoutParams(float_params);
	}

	private OnSearchListener onSearchListener;
	/**
	 * Inflates a fresh search bar on each call. The previous one was removed with all other
	 * children in removeReuseViews.
	 */
	public void addSearchView() {
		View layout = View.inflate(mContext, R.layout.item_qj_home_search, null);
		
		CommonSearchView commonSearchView = new CommonSearchView(mContext);
		commonSearchView.showShow();
		LinearLayout search_layout = (LinearLayout) layout.findViewById(R.id.qj_home_search);
		RelativeLayout home_classify = (RelativeLayout) layout.findViewById(R.id.home_classify);
		search_layout.addView(commonSearchView);
		commonSearchView.getEtSearch();
		
		search_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Until a listener is set, clicks do nothing and no statistic is recorded.
				if (onSearchListener != null) {
					onSearchListener.onSearchClick();
					mStatisticsManger.addStatist("click","e|1|3", "o");

				}
				
			}
		});
		
		home_classify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, HomeClassifyAcitivty.class);
				mContext.startActivity(intent);			
			}
		});
		
		RelativeLayout.LayoutParams float_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		float_params.setMargins(0, SystemUtils.dip2px(mContext, 4), 0, 0);
		layout.setLayoutParams(float_params);
		mRootFragment.addView(layout);
	}

	// 加载显示区域subview
	private void preloadSubviews(int y1, int y2, @SuppressWarnings("unused") int oldscroll1, @SuppressWarnings("unused") int oldscroll2) {
		if (adapter == null) {
			return;
		}
		// Views leaving the band are collected first and removed afterwards. Removing from
		// displayQueue while iterating its entry set would throw ConcurrentModificationException.
		ArrayList<View> array = new ArrayList<View>();

		for (Map.Entry<Integer, Object> entry : displayQueue.entrySet()) {
			DerangeViewLayout attr = adapter.getLayoutAtIndex(entry.getKey());

			if (attr.y + attr.height < y1 || attr.y > y2) {
				array.add((View) entry.getValue());
			}
		}

		// delete from display list and remove from superview
		for (int i = 0; i < array.size(); i++) {
			View view = array.get(i);
			// This works because loadSubview set each view's id to its item index, which is also
			// its displayQueue key.
			displayQueue.remove(view.getId());
			mRootFragment.removeView(view);
			LogUtils.i(TAG, "delete:" + view.getId());
			// The id is reset before pooling. loadSubview assigns the new index on reuse.
			view.setId(0);
			enqueueView(view);
		}
		array.clear();

		// Adds only in-band items not already attached, so views that stayed visible are left as
		// they are.
		for (int i = 1; i < adapter.getCount(); i++) {
			DerangeViewLayout attr = adapter.getLayoutAtIndex(i);

			if (attr.y + attr.height < y1 || attr.y > y2) {
				continue;
			}

			if (displayQueue.containsKey(i)) {
				continue;
			}

			View view = (View) loadSubview(i);
			displayQueue.put(i, view);
			mRootFragment.addView(view);
			LogUtils.i(TAG, "add:" + view.getId());

		}
	}

	//根据该项坐标及类型加载View
	private Object loadSubview(int idx) {
		// Chooses the view kind by the exact runtime class of the item data, so a subclass matches
		// no branch and null is returned. Each branch takes a pooled view of the matching class or
		// builds one, places it by margins and sets its id to idx. The click handler and
		// preloadSubviews read that id back.
		DerangeViewLayout attr = adapter.getLayoutAtIndex(idx);
		Object data = adapter.getData(idx);
		RelativeLayout.LayoutParams float_params = null;
		if (idx == 0) {
			mStatisticsManger.addStatist("show", "e|2|", null);
		}
		if (data.getClass() == HomeIndexResult.class) {
			HomeIndexResult staggerData = (HomeIndexResult) data;
			View view = (View) dequeueView(View.class);

			if (null == view) {
				view = adapter.getHomeView(staggerData);
			}
			adapter.updateData(idx, staggerData,view);
			float_params = new RelativeLayout.LayoutParams(
					attr.width, attr.height);
			float_params.setMargins(attr.x, attr.y, 0, 0);
			view.setLayoutParams(float_params);
			view.setId(idx);

			return view;

		}else if (data.getClass() == CircleListData.class) {
			View view = (View) dequeueView(RelativeLayout.class);

			if (null == view) {
				view = adapter.getPhotographerView();
			}
			int idxPhoto = adapter.getPhtoIndex(idx);
			adapter.updateData(idxPhoto, view);
			float_params = new RelativeLayout.LayoutParams(
					attr.width, attr.height);
			float_params.setMargins(attr.x, attr.y, 0, 0);
			view.setLayoutParams(float_params);
			view.setId(idx);

			return view;

		}else if (data.getClass() == HomeStaggeredData.class) {
			HomeStaggeredData staggerData = (HomeStaggeredData) data;
			ImageView view = (ImageView) dequeueView(ImageView.class);

			if (null == view) {
				view = new ImageView(mContext);
            }
			int index = adapter.getStaggerIndex(idx);
			// A show event is recorded each time the image is attached, including after scrolling
			// back to it.
			mStatisticsManger.addStatist("show","e|4|"+index,null);
			float_params = new RelativeLayout.LayoutParams(attr.width,
					attr.height);
			float_params.setMargins(attr.x, attr.y, 0, 0);
			view.setLayoutParams(float_params);
			view.setId(idx);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// All staggered images share one listener, which finds its item through the view id.
			view.setOnClickListener(pulOnclick);
			ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(staggerData.url,
					view, attr.width, attr.height, 1);

			return view;
		}
		return null;
	}

	OnClickListener pulOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = v.getId();

			HomeStaggeredData data = (HomeStaggeredData) adapter.getData(index);
			Intent intent = new Intent(mContext, MWTAssetActivity.class);
			ArrayList<HomeStaggeredData> staggerDataList = adapter
					.getStaggeredataList();

			// The detail screen opens only when width, height and id are all positive. Otherwise
			// the click does nothing.
			if (data.width > 0 && data.height > 0
					&& data.id > 0) {
				intent.putExtra("IMAGEINFO",
						new CircleCommentContentData(data.height, data.width));
				intent.putExtra("ARG_ASSETID", data.id + "");
				intent.putExtra("IMAGEURL", data.url);
				intent.putExtra("RESULT",
						changeData(staggerDataList));
				intent.putExtra("searchKey", data.tag);
				// The user id extra is added only when the id read at construction is above 0.
				if (mUserId > 0) {
					intent.putExtra("ARG_USER_ID", mUserId);
				}
				intent.putExtra("ARG_PARAM_TYPE", 1);
				mContext.startActivity(intent);
				int staggerIndex = adapter.getStaggerIndex(index);
				mStatisticsManger.addStatist("click", "e|4|"+staggerIndex,"k");
			}
		}
	};

	// 封装数据
	private HomeIndexResult changeData(List<HomeStaggeredData> dataList) {
		// Repackages the whole staggered list for the detail screen. Each entry keeps url and tag
		// and stores width, height and tag as JSON text. Its link is "sysImage:" plus the id, so
		// id 42 gives "sysImage:42".
		HomeIndexResult homeIndexResult = new HomeIndexResult();
		ArrayList<HomeIndexData> data = new ArrayList<HomeIndexData>();
		for (int i = 0; i < dataList.size(); i++) {
			HomeStaggeredData staggerData = dataList.get(i);
			HomeIndexData indexData = new HomeIndexData();
			indexData.imageUrl = staggerData.url;
			indexData.text2 = newJson(staggerData.width + "",
					staggerData.height + "", staggerData.tag).toString();
			indexData.linkData = "sysImage:" + staggerData.id;
			indexData.tag = staggerData.tag;
			data.add(indexData);
		}
		homeIndexResult.sourceData = PBLSOUCHDATA;
		homeIndexResult.data = data;
		return homeIndexResult;
	}

	// 封装数据meta
	private JSONObject newJson(String width, String height, String tag) {
		// Width and height are stored as strings, e.g. {"height":"600","width":"400",...}. A null
		// tag leaves the key out. On JSONException the partly filled object is still returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("height", height);
			jsonObject.put("width", width);
			jsonObject.put("tag", tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void setAdapter(DerangedAdapter adapter) {
		this.adapter = adapter;
		// Hands over any search listener set before the adapter.
		if (adapter != null) {
			adapter.setOnSearchListener(onSearchListener);
		}
		reloadView();
	}

	/**
	 * Clears everything and sets the root height to the adapter's total height so the scroll range
	 * covers all items. Then loads the band from the current scroll offset. Before the first
	 * layout the measured height is 0, so only items touching the offset load, and the rest arrive
	 * through onScrollChanged as the view scrolls.
	 */
	public void reloadView() {
		
		removeReuseViews();

		if (adapter == null) {
			return;
		}
		int height = adapter.getHeight();
		LogUtils.i(TAG, height + "");

		// 设置ScrollView的真实高度
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, adapter.getHeight());
		mRootFragment.setLayoutParams(params);

		// 加载可显示的View
		int x = this.getRefreshableView().getScrollX();
		int y = this.getRefreshableView().getScrollY();
		int h = this.getRefreshableView().getMeasuredHeight();
		int w = this.getRefreshableView().getMeasuredWidth();

		LogUtils.i(TAG, "x:" + x + "," + "y:" + y + "," + "height:" + h + ","
				+ "widht:" + w);

		// 根据偏移量加载显示对象
		loadSubviews(y, y + getMeasuredHeight());
	}

	// 清空当前所有显示的View对象
	private void removeReuseViews() {
		// Views removed here are not pooled; the pool holds only views that scrolled out.
		// removeAllViews also drops the search, title and banner views, which loadSubviews adds
		// again.
		LogUtils.i(TAG, "" + displayQueue.size());

		for (int i = 0; i < displayQueue.size(); i++) {
			View view = (View) displayQueue.get(i);
			mRootFragment.removeView(view);

		}
		displayQueue.clear();
		mRootFragment.removeAllViews();
	}

	// 加入到可复用队列中
	private void enqueueView(Object view) {
		// Clears images and inner adapters so a pooled view holds no old content. The view is then
		// filed under its exact runtime class name, e.g. "class android.widget.ImageView", and
		// dequeueView must be asked with that same class.
		if (view == null) {
			return;
		}
		LogUtils.i(TAG, view.getClass().toString());
		LogUtils.i(TAG, view.getClass().toString());
		if (view.getClass() == ImageView.class) {
			ImageView imageView = (ImageView) view;
			imageView.setImageBitmap(null);
		} else if (view.getClass() == LinearLayout.class) {
			LinearLayout mainLayout = (LinearLayout) view;
			Object obj = mainLayout.getTag();
			if (obj != null) {
				if (obj.getClass() == DerangedAdapter.FivePictureHolder.class) {
					((DerangedAdapter.FivePictureHolder) obj).horizontalListView
							.setAdapter(null);
				} else if (obj.getClass() == DerangedAdapter.PosterPictureHolder.class) {
					((DerangedAdapter.PosterPictureHolder) obj).imageViewposter
							.setImageBitmap(null);
				} else if (obj.getClass() == DerangedAdapter.OnePictureHolder.class) {
					((DerangedAdapter.OnePictureHolder) obj).horizontalListView
							.setAdapter(null);
				} else if (obj.getClass() == DerangedAdapter.TwoPictureHolder.class) {
					((DerangedAdapter.TwoPictureHolder) obj).horizontalListView
							.setAdapter(null);
				} else if (obj.getClass() == DerangedAdapter.FourPictureHolder.class) {
					((DerangedAdapter.FourPictureHolder) obj).heightViewPager
							.setAdapter(null);
				}
			}

		} else if (view.getClass() == RelativeLayout.class) {
			RelativeLayout mainLayout = (RelativeLayout) view;
			Object obj = mainLayout.getTag();
			if (obj.getClass() == DerangedAdapter.PhotographerHolder.class) {
				DerangedAdapter.PhotographerHolder holder = (DerangedAdapter.PhotographerHolder) obj;
				holder.photographerImage.setImageBitmap(null);
				holder.photoAvatar.setImageBitmap(null);
			}
		}

		String key = view.getClass().toString();

		ArrayList<Object> array = gcQueue.get(key);
		if (array == null) {
			array = new ArrayList<Object>();
			gcQueue.put(key, array);
		}
		array.add(view);
	}

	// 从可复用队列中获取View对象（根据类型）
	private Object dequeueView(Class cls) {
		// Takes the oldest pooled view of exactly this class, or null when none is pooled, in
		// which case the caller builds a new one.
		if (cls == null) {
			return null;
		}

		String key = cls.toString();

		ArrayList<Object> array = gcQueue.get(key);
		if ((array == null) || (array.size() == 0)) {
			return null;
		} else {
			Object view = array.get(0);

			array.remove(0);
			return view;
		}
	}

	/**
	 * Inner scroll view that reports over-scroll to OverscrollHelper so the pull-to-refresh header
	 * can follow it.
	 */
	final class MyInternalScrollViewSDK9 extends ScrollView {
		public MyInternalScrollViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(DerangedListView.this, deltaX, scrollX,
					deltaY, scrollY, getScrollRange(), isTouchEvent);

			return returnValue;
		}

		private int getScrollRange() {
			int scrollRange = 0;
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				// Example: a 3000 px child in an 800 px view with 20 px top and bottom padding
				// gives 3000 - 760 = 2240. The result is never below 0.
				scrollRange = Math.max(0, child.getHeight()
						- (getHeight() - getPaddingBottom() - getPaddingTop()));
			}
			return scrollRange;
		}

		@Override
		protected void onScrollChanged(int x, int y, int oldx, int oldy) {
			super.onScrollChanged(x, y, oldx, oldy);

			// The visible band is [y, y + height] in content coordinates. The old offsets are
			// passed along but not used.
			int height = this.getMeasuredHeight();
			preloadSubviews(y, height + y, oldy, height + oldy);
		}
	}


	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
		// Also forwards to the current adapter, so the order of this call and setAdapter does not
		// matter.
		if (adapter != null) {
			adapter.setOnSearchListener(onSearchListener);
		}
	}
	
}
