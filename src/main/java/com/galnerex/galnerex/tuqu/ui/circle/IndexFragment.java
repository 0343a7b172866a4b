/*
 * Runs the community tab: a title bar with a two-way tab switch and a popup menu sits above a
 * ViewPager holding three child fragments, all created once in onCreate. onCreate also starts the
 * shared location service, and its listener copies each usable fix into static coordinates on
 * HomeClassifyAcitivty. onCreateView must run before any tab or menu switch, because it binds the
 * views, registers a receiver and builds the popup, the pager and then the menu rows. The name
 * array sets the page count, the page titles and the menu rows. switchSelected keeps the pager,
 * the title text, the tab styling and the menu's marked row (count) in step. A double tap on the
 * title bar broadcasts GOTOP, and menu rows other than the three page names broadcast a filter
 * intent to CircleFragment.
 */
package com.galnerex.galnerex.tuqu.ui.circle;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zalmevik.DemoApplication;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.weitu.app.protocol.PicCategoryData;
import com.galnerex.weitu.app.ui.BDLocation.LocationService;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.circle.FriendCircleFragment;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.home.HomeClassifyAcitivty;
import com.galnerex.weitu.app.ui.home.PlazaFragment;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.search.SearchOnBack;
import com.galnerex.weitu.app.ui.user.NewFoundUsersActivity;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends MWTPageFragment implements
		OnSearchListener {

	private RelativeLayout title_bar;
	private FrameLayout FL_Serach;
	private TextView tv_circleTittle;
	private RelativeLayout rl_circle_cate;
	private RelativeLayout rl_tittlebutton;
	private ViewPager vp_message;
	private ViewPagerAdapter viewPagerAdapter;
	private Context mContext;
	private RelativeLayout rl_square;
	private RelativeLayout rl_circle;
	private RelativeLayout rl_foundUser;
	/**
	 * Action of the broadcast sent when the title bar is tapped twice within a second; receivers
	 * elsewhere listen for it.
	 */
	public static final String GOTOP = "com.galnerex.weitu.ui.circle.gotop";
	public static final String SETONEPAGER = "com.galnerex.galnerex.tuqu.ui.circle,SetLogin";
	private TextView tv_square;
	private TextView tv_circle;
	private LinearLayout plaza_serach;
	private PlazaFragment plazaFragment;
	private FriendCircleFragment friendCircleFragment;
	private CircleFragment circleFragment;
	private OnSearchListener onSearchListener;
	private PopupWindow clipop;
	private ListView lv_cicleaction;
	private RelativeLayout rl_bg;
	private ImageView iv_redpoint;

	/**
	 * Root view from onCreateView, kept as the parent view when the menu popup is shown centred on
	 * screen.
	 */
	private View FragmentView;
	/**
	 * Timestamps in milliseconds of the first and second press counted by the double-tap detector;
	 * a value of 0 means no press is pending.
	 */
	private long secClick;
	private long firClick;
	private MyOnClick myOnClick;

	public static final String ActionSelectBoardcast = "com.galnerex.galnerex.tuqu.ui.circle.ActionSelectBoardcast";

	private ActionSelectBoardcast selectBoardcast;//选择要加入的圈子

	/**
	 * The three child fragments are built here, before any view exists, so that onCreateView can
	 * hand them the title bar and the adapter can return the same instances each time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		myOnClick = new MyOnClick();
		friendCircleFragment = new FriendCircleFragment();
		circleFragment = new CircleFragment();
		plazaFragment = new PlazaFragment();
		initBD();
	}

	/**
	 * This hint can arrive before onCreate, so the null check is needed. Once the fragment exists,
	 * becoming visible reloads CircleFragment's video and becoming hidden stops playback.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(circleFragment != null){
			if(isVisibleToUser)
				circleFragment.reloadVideo();
			else
				circleFragment.stopPlay();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index, container, false);
		FragmentView = view;

		title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
		//圈子显示
		rl_square = (RelativeLayout) view.findViewById(R.id.rl_square);
		rl_circle = (RelativeLayout) view.findViewById(R.id.rl_circle);
		rl_foundUser = (RelativeLayout) view.findViewById(R.id.rl_foundUser);

		tv_square = (TextView) view.findViewById(R.id.tv_square);
		tv_circle = (TextView) view.findViewById(R.id.tv_circle);

		plaza_serach = (LinearLayout) view.findViewById(R.id.plaza_serach);
		vp_message = (ViewPager) view.findViewById(R.id.home_vp_message);
		tv_circleTittle = (TextView) view.findViewById(R.id.tv_circleTittle);
		FL_Serach = (FrameLayout) view.findViewById(R.id.FL_Serach);
		rl_circle_cate = (RelativeLayout) view
				.findViewById(R.id.rl_circle_cate);
		rl_tittlebutton = (RelativeLayout) view
				.findViewById(R.id.rl_tittlebutton);
		iv_redpoint = (ImageView) view.findViewById(R.id.iv_redpoint);

		// The adapter has only three pages, so this keeps all child fragments attached and their
		// state kept when switching between them.
		vp_message.setOffscreenPageLimit(999);

		rl_foundUser.setOnClickListener(myOnClick);
		rl_circle_cate.setOnClickListener(myOnClick);
		rl_square.setOnClickListener(myOnClick);
		rl_circle.setOnClickListener(myOnClick);
		plaza_serach.setOnClickListener(myOnClick);
		title_bar.setOnTouchListener(onTouchListener);
		tv_circleTittle.setOnClickListener(myOnClick);
		rl_tittlebutton.setOnClickListener(myOnClick);
		circleFragment.setTitlebar(title_bar);
		friendCircleFragment.setTittleView(title_bar);
		// Order matters: initActionPop creates lv_cicleaction, which loadCicleAction then fills,
		// and the popup and pager must exist before any click can call switchSelected.
		addBoardcast();
		initActionPop();
		initViewPager();
		loadCicleAction();
		return view;
	}


	/**
	 * Uses the FragmentManager this fragment belongs to, so the three child fragments are added to
	 * that manager. The page-change callbacks are empty, so swiping alone does not update the tab
	 * styling or the title.
	 */
	private void initViewPager() {
		viewPagerAdapter = new ViewPagerAdapter(getFragmentManager());
		vp_message.setAdapter(viewPagerAdapter);
		vp_message.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Builds the argument set for a name entry. GENDER is 2 for "美女", 1 for "帅哥" and 0 otherwise.
	 * "距离" adds coordinates and ISGPS, "视频" adds ISMP4 with TYPE 4, and any other name is passed
	 * as ACTION. POSITION is always 0.
	 */
	private Bundle initBundle(int positon2) {
		Bundle bundle = new Bundle();
		bundle.putInt("POSITION", 0);
		if (name[positon2].equals("美女")) {
			bundle.putInt("GENDER", 2);
		} else if (name[positon2].equals("帅哥")) {
			bundle.putInt("GENDER", 1);
		} else {
			bundle.putInt("GENDER", 0);
		}
		if (name[positon2].equals("距离")) {
			if (SystemUtils.checkNet(mContext)
					|| SystemUtils.checkGps(mContext)) {
				// 设置纬度
				bundle.putDouble("LATITUDE", 0);
				// 设置经度
				bundle.putDouble("LONGITUDE", 0);
			} else {
				// 设置纬度
				bundle.putInt("LATITUDE", 0);
				// 设置经度
				bundle.putInt("LONGITUDE", 0);
			}
			// 设置距离排序
			bundle.putBoolean("ISGPS", true);
		}
		else if(name[positon2].equals("视频")){
			bundle.putBoolean("ISMP4", true);
			bundle.putInt("TYPE", 4);
		}
		else {
			// 设置标签
			bundle.putString("ACTION", name[positon2]);
		}
		return bundle;
	}

	/**
	 * Tabs 0 and 1 style the segmented switch: the chosen side gets the select drawable and black
	 * text, and the other side gets the normal drawable and white text. Type 2 changes only the
	 * title and the page. Any other value does nothing.
	 */
	private void switchSelected(int type) {
		switch (type) {
			case 0:
				setSelect(0);
				tv_circleTittle.setText("图趣社区");
				plaza_serach.setVisibility(View.VISIBLE);
				title_bar.setVisibility(View.VISIBLE);
				rl_square.setBackgroundResource(R.drawable.bg_message_select_left);
				tv_square.setTextColor(Color.BLACK);
				rl_circle.setBackgroundResource(R.drawable.bg_message_normal_right);
				tv_circle.setTextColor(Color.WHITE);
				// false jumps to the page without the sliding animation.
				vp_message.setCurrentItem(0, false);
				break;
			case 1:
				tv_circleTittle.setText("关注");
				setSelect(1);
				plaza_serach.setVisibility(View.VISIBLE);
				title_bar.setVisibility(View.VISIBLE);
				rl_square.setBackgroundResource(R.drawable.bg_message_normal_left);
				tv_square.setTextColor(Color.WHITE);
				rl_circle.setBackgroundResource(R.drawable.bg_message_select_right);
				tv_circle.setTextColor(Color.BLACK);
				vp_message.setCurrentItem(1, false);
				break;
			case 2:
				setSelect(2);
				tv_circleTittle.setText("图趣社区号");
				vp_message.setCurrentItem(2, false);
				break;
		}
	}

	/**
	 * Undoes both registrations made while the fragment was alive: the broadcast receiver and the
	 * location listener.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		removeBoardcast();
		if (locationService != null) {
			locationService.unregisterListener(mListener);
		}
	}

	/**
	 * Ignores null fixes and server errors. Only GPS, network and offline fixes are stored; any
	 * other location type leaves the previous coordinates in place.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError) {
				if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果，GPS定位成功
					addLoc(bdLocation);
				} else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					addLoc(bdLocation);
				} else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
					addLoc(bdLocation);
				}
			}
		}
	};
	private LocationService locationService;
	/**
	 * The application must be a DemoApplication. The listener is registered here and again on
	 * every onResume, and unregistered in onDestroy.
	 */
	private void initBD() {
		// The cast throws ClassCastException if the Application is not a DemoApplication.
		locationService = ((DemoApplication) getActivity().getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		locationService.start();
	}


	/**
	 * Writes to static fields, so the latest fix is shared with HomeClassifyAcitivty, and
	 * sendJionBroadcast reads it back for the "距离" filter.
	 */
	private void addLoc(BDLocation bdLocation) {
		HomeClassifyAcitivty.latitude = bdLocation.getLatitude();
		HomeClassifyAcitivty.longitude = bdLocation.getLongitude();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(locationService != null){
			locationService.registerListener(mListener);
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
			locationService.start();
			// When CircleFragment has set LOC, the app's launch intent is started with CLEAR_TOP,
			// the flag is cleared, and System.exit(0) ends the process so that the app starts
			// fresh.
			if(CircleFragment.LOC){
				// 重新启动应用
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent) ;
				CircleFragment.LOC = false;
				System.exit(0);
			}
		}
	}



	/**** cicleaction ********/

	private List<PicCategoryData> data = new ArrayList<PicCategoryData>();
	/**
	 * Page titles and menu rows in index order. Index 0 is circleFragment, 1 is
	 * friendCircleFragment and 2 is plazaFragment.
	 */
	private String[] name = { "广场","关注","图趣社区号"};
	/**
	 * Number of ACTION_DOWN presses counted toward a double tap; it only ever holds 0, 1 or 2.
	 */
	private int clickCount = 0;
	/**
	 * Tag of the currently chosen menu row. The adapter shows the iv_sec mark only on the row
	 * whose tag equals it.
	 */
	private int count =0;

	/**
	 * Width and height of MATCH_PARENT make the popup fill the screen. rl_bg covers the area around the
	 * list, so a tap there dismisses the popup.
	 */
	public void initActionPop(){
		View popupwindow = getActivity().getLayoutInflater().inflate( R.layout.cicleactionpop, null);
		// Passes false for focusable at construction; the later setFocusable(true) call turns
		// focus on.
		clipop = new PopupWindow(popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
		lv_cicleaction = (ListView) popupwindow.findViewById(R.id.lv_cicleaction);
		rl_bg = (RelativeLayout) popupwindow.findViewById(R.id.rl_bg);

		// Puts the arrow icon back to its closed state however the popup was closed: outside tap,
		// back key, the rl_bg tap or a row choice.
		clipop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_redpoint.setImageResource(R.drawable.ic_indexoff);
			}
		});

		//点击空白界面消失pop
		rl_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clipop.dismiss();
			}
		});

		lv_cicleaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The popup is dismissed before any branch runs, so it also closes when a login
				// prompt stops the switch.
				clipop.dismiss();
				if(data != null){
					// "图趣社区号" switches with no login check, while "广场" and "关注" first ask
					// TiplandingDialogUtil and stop if it returns true.
					if(data.get(position).name.equals("图趣社区号")){
						switchSelected(2);
						return;
					}

					if(data.get(position).name.equals("广场")){
						if(TiplandingDialogUtil.pleaseLoad(mContext,"请登录后使用该功能")){
							return;
						}
						switchSelected(0);
						return;
					}

					if(data.get(position).name.equals("关注")){
						if(TiplandingDialogUtil.pleaseLoad(mContext,"请登录后使用该功能"))
							return;
						switchSelected(1);
						return;
					}


					// Any other row sends a filter broadcast and shows page 1. "距离" sends gender
					// 0, "美女" sends 2, "帅哥" sends 1, and any other name is sent as the ACTION text
					// with gender 0.
					if(data.get(position).name.equals("距离")){
						sendJionBroadcast("", position,0);
						switchSelected(1);
					}
					else if(data.get(position).name.equals("美女")){
						sendJionBroadcast("", position, 2);
						switchSelected(1);
					}
					else if(data.get(position).name.equals("帅哥")){
						sendJionBroadcast("", position, 1);
						switchSelected(1);
					}
					else {
						sendJionBroadcast(data.get(position).name, position, 0);
						switchSelected(1);
					}
				}
			}
		});

		// A non-null background, focusable and outside-touchable together let taps outside the
		// popup and the back key dismiss it.
		clipop.setBackgroundDrawable(new BitmapDrawable());// 这样设置才能点击屏幕外dimiss窗口
		clipop.setFocusable(true);
		clipop.setOutsideTouchable(true);
	}

	/**
	 * Sends CircleFragment.ActionCircleBoardcast with ACTION, POSITION and GENDER. posititon
	 * indexes data, so it must be a valid row index.
	 */
	private void sendJionBroadcast(String mString, int posititon, int gender) {
		Intent mIntent = new Intent();
		mIntent.setAction(CircleFragment.ActionCircleBoardcast);

		mIntent.putExtra("ACTION", mString);
		mIntent.putExtra("POSITION", posititon);
		mIntent.putExtra("GENDER", gender);
		// For "距离", the stored coordinates are sent only when network or GPS is available;
		// otherwise 0 is sent for both.
		if (data.get(posititon).name.equals("距离")) {
			if (SystemUtils.checkNet(mContext) || SystemUtils.checkGps(mContext)) {
				// 设置纬度
				mIntent.putExtra("LATITUDE", HomeClassifyAcitivty.latitude);
				// 设置经度
				mIntent.putExtra("LONGITUDE", HomeClassifyAcitivty.longitude);
			} else {
				// 设置纬度
				mIntent.putExtra("LATITUDE", 0);
				// 设置经度
				mIntent.putExtra("LONGITUDE", 0);
			}
			mIntent.putExtra("ISGPS", true);
		}

		// For "视频", the ACTION text is replaced with an empty string and the video flag and TYPE 4
		// are added.
		if(data.get(posititon).name.equals("视频")){
			mIntent.putExtra("ACTION", "");
			mIntent.putExtra("ISMP4", true);
			mIntent.putExtra("TYPE", 4);
		}
		mContext.sendBroadcast(mIntent);
	}

	/**
	 * Removes any earlier receiver first, so a second onCreateView does not leave two registered.
	 */
	private void addBoardcast() {
		removeBoardcast();
		selectBoardcast = new ActionSelectBoardcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionSelectBoardcast);
		mContext.registerReceiver(selectBoardcast, filter);
	}

	/**
	 * Unregisters only if a receiver was ever created.
	 */
	private void removeBoardcast() {
		if(selectBoardcast != null)
			mContext.unregisterReceiver(selectBoardcast);
	}

	/**
	 * Receives ActionSelectBoardcast; onReceive is empty, so nothing happens on receipt.
	 */
	class ActionSelectBoardcast extends BroadcastReceiver{//选中加入的活动

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}


	/**
	 * One listener shared by all title-bar controls; it dispatches on the view id.
	 */
	private class MyOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id){
				case R.id.rl_square:
					switchSelected(0);
					break;
				case R.id.rl_circle:
					switchSelected(1);
					break;
				// The search bar and the category button both open HomeClassifyAcitivty.
				case R.id.plaza_serach:
					Intent intent = new Intent();
					intent.setClass(mContext, HomeClassifyAcitivty.class);
					mContext.startActivity(intent);
					break;
				case R.id.rl_foundUser:
					Intent foundUserIntent = new Intent();
					foundUserIntent.setClass(mContext, NewFoundUsersActivity.class);
					mContext.startActivity(foundUserIntent);
					break;
				case R.id.rl_circle_cate:
					//圈子分类
					Intent cateIntent = new Intent();
					cateIntent.setClass(mContext, HomeClassifyAcitivty.class);
					mContext.startActivity(cateIntent);
					break;
				case R.id.tv_circleTittle:
					break;
				// Switches the arrow icon to its open state before showing the popup; onDismiss
				// puts it back.
				case R.id.rl_tittlebutton:
					iv_redpoint.setImageResource(R.drawable.ic_indexopen);
					clipop.showAtLocation(FragmentView, Gravity.CENTER,0,0);
					break;
			}
		}
	}

	//视图
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Position 0 is circleFragment, 2 is plazaFragment (the menu's "图趣社区号") and every other
		 * position is friendCircleFragment. All are the single instances created in onCreate.
		 */
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return circleFragment;
			} else if (position == 2) {
				return plazaFragment;
			} else {
				return friendCircleFragment;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		/**
		 * The page count follows name.length, so adding a name adds a page that getItem maps to
		 * friendCircleFragment.
		 */
		@Override
		public int getCount() {
			return name.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return name[position];
		}

	}


	// 双击标题栏时发送回到顶部的广播
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Example: presses at 0 ms and 600 ms are 600 ms apart, which is under 1000, so GOTOP is
		// sent and the counter resets. Presses at 0 ms and 1500 ms are not; the second press
		// becomes the new first press, so a third press at 1900 ms fires.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				clickCount++;
				if (clickCount == 1) {
					firClick = System.currentTimeMillis();
				} else if (clickCount == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						Intent mIntent = new Intent();
						mIntent.setAction(GOTOP);
						mContext.sendBroadcast(mIntent);
						clickCount = 0;
						firClick = 0;
					} else {
						clickCount = 1;
						firClick = secClick;
					}
					secClick = 0;
				}
			}
			// Returns true for every event, so the bar consumes each touch it receives, including
			// non-down events.
			return true;
		}
	};



	/**
	 * Draws one menu row per entry in data; an empty list or a null one draws no rows.
	 */
	class CicleAcTionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(data != null)
				return data.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the holder stored in the view tag, so every field set on a
			// row must be reset in both branches below.
			ActionHolder mHolder = null;
			if(convertView == null){
				mHolder = new ActionHolder();
				convertView = View.inflate(mContext, R.layout.cicleactionitem, null);
				mHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
				mHolder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				mHolder.rl_inbg = (RelativeLayout) convertView.findViewById(R.id.rl_inbg);
				mHolder.iv_sec = (ImageView) convertView.findViewById(R.id.iv_sec);
				convertView.setTag(mHolder);
			}
			else mHolder = (ActionHolder) convertView.getTag();
			PicCategoryData mData = data.get(position);
			if(mData != null){
				if(!TextUtils.isEmpty(mData.name)){
					mHolder.tv_item.setTextColor(getResources().getColor(R.color.black));
					mHolder.tv_item.setText(mData.name);
				}
				// Only the row whose tag equals count shows the iv_sec mark. Example: after
				// switchSelected(1), count is 1, so the "关注" row is marked.
				if(mData.tag == count){
					mHolder.iv_sec.setVisibility(View.VISIBLE);
				}else{
					mHolder.iv_sec.setVisibility(View.GONE);
					mHolder.tv_item.setTextColor(getResources().getColor(R.color.black));
				}
			}
			return convertView;
		}


		class ActionHolder{
			TextView tv_item;
			ImageView iv_item;
			RelativeLayout rl_inbg;
			ImageView iv_sec;
		}

	}

	/**
	 * Reads the tag of the row at index type, so type must be below data.size(), which is 3 once
	 * loadCicleAction has run. Because tags equal indexes, count ends up equal to type.
	 */
	private void setSelect(int type) {
		if(data != null){
			count = data.get(type).tag;
			if(data.get(type).name.equals("广场"))
				tv_circleTittle.setText("图趣社区");
		}
	}

	@Override
	public void onSearchClick() {

	}

	@Override
	public void onSearchResult(SearchOnBack back) {

	}

	@Override
	public void onSearchBack() {

	}

	/**
	 * Rebuilds the rows from name, with id, orders and tag all equal to the index. Clearing first
	 * stops rows from piling up when the view is created again.
	 */
	private void loadCicleAction() {
		data.clear();
		for(int i =0;i<name.length;i++){
			PicCategoryData mData = new PicCategoryData();
			mData.id = i;
			mData.orders =i;
			mData.tag = i;
			mData.name = name[i];
			data.add(mData);
		}
		lv_cicleaction.setAdapter(new CicleAcTionAdapter());
	}
}
