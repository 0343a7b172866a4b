/*
 * Shows a six-page pager of article feeds, one page for all articles and five for server-supplied
 * categories, plus a popup for starting or listing the user's own stories. onCreateView finds the
 * views and starts an asynchronous category fetch; only when that fetch succeeds are the pages,
 * adapter, page listener and edit button wired up. Tab clicks move the pager, and each page change
 * runs switcthSelected, which records a statistic, stores the shown page in index and recolors and
 * relabels the titles. The public static fields are set here: type follows the shown page, and
 * isAPPOpen turns true on construction and false in onDestroy.
 */
package com.galnerex.weitu.app.ui.found;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.FontAwesomeIcon;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.service.Category;
import com.galnerex.weitu.app.protocol.service.MWTArticleService;
import com.galnerex.weitu.app.protocol.service.MWTNewArticleCategory;
import com.galnerex.weitu.app.ui.Article.EditArticleActivity;
import com.galnerex.weitu.app.ui.Article.MyArticlesActivity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FoundNewFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "FoundNewFragment";

	/**
	 * Item id used in onCreateOptionsMenu; equals Menu.FIRST.
	 */
	private static int MENU_PHOTO = Menu.FIRST + 0;
	/**
	 * Built by initFragement and null until the category fetch succeeds, which the header
	 * double-tap handler checks before using it.
	 */
	private ArrayList<FoundNewSubFragment> foundNewSubFragments;
	private ViewPager mFoundViewpager;
	private MyPagerAdapter adapter;
	
	private RelativeLayout homeTab;          //viewpager头部导航栏
	private Context mContext;

	private TextView actionBarAllTitle;
	private TextView actionBarTwoTitle;
	private TextView actionBarThreeTitle;
	private TextView actionBarFourTitle;
	private TextView actionBarFiveTitle;
	private TextView actionBarSixTitle;
    /**
     * Title views in page order: position 0 is 全部 and positions 1 to 5 show the first five
     * filtered categories, the order swicthFront relabels by.
     */
    private ArrayList<TextView> titleTexts;
    
	
	private TextView actionBarAllLine;
	private TextView actionBarTwoLine;
	private TextView actionBarThreeLine;
	private TextView actionBarFourLine;
	private TextView actionBarFiveOneLine;
	private TextView actionBarSixOneLine;
	
	private View popView;
	private PopupWindow pop;
	private MenuItem addMenuItem;
	private LinearLayout new_back;

	public static StatisticsManger mStatisticsManger;
	public static boolean isAPPOpen;
	/**
	 * Shown page position plus one, so page 0 gives 1; the same number goes into the "f|"
	 * statistic.
	 */
	public static int type;
	

	/**
	 * Filled from the CATEGORY argument; only the value 新闻 has an effect, making the loaded pager
	 * open on page 1.
	 */
	private String Acategory="";
	
	/**
	 * Server categories with 新闻 entries removed; entries 0 to 4 back pages 1 to 5.
	 */
	private List<MWTNewArticleCategory> categoryList;           //标签列表
	private long firClick, secClick;                            //用来记录连击的时间点
	private int clickCount = 0;                                 //存储连击次数
    
	
	private ArrayList<Integer> categoryIds;

	/**
	 * Attached only in the category success callback, so page changes reach switcthSelected only
	 * once categoryList exists.
	 */
	ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switcthSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private LinearLayout mfoundRight;

	/**
	 * Stores the param under ARG_PARAM_FEEDID; onCreateView reads only the CATEGORY key from the
	 * arguments.
	 */
	public static FoundNewFragment newInstance(String param) {
		FoundNewFragment fragment = new FoundNewFragment();
		Bundle args = new Bundle();
		args.putString("ARG_PARAM_FEEDID", param);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Raises the shared open flag, which onDestroy lowers again.
	 */
	public FoundNewFragment() {
		isAPPOpen = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the framework does not call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View savedThis = inflater.inflate(R.layout.fragment_again_new_found,
				container, false);
		mContext = getActivity();

		mStatisticsManger = StatisticsManger.getInstall(mContext);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getString gives null when the key is absent; the later "新闻".equals(Acategory) check
			// handles null without throwing.
			Acategory=bundle.getString("CATEGORY");
        }
		new_back = (LinearLayout) savedThis.findViewById(R.id.new_home_infornation);
		

		new_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Broadcasts an intent with this action instead of navigating from the fragment
				// itself.
				Intent intent = new Intent("com.galnerex.weitu.app.ui.found.back");
				mContext.sendBroadcast(intent);
				
			}
		});

		homeTab = (RelativeLayout) savedThis.findViewById(R.id.new_home_tab);
		mFoundViewpager = (ViewPager) savedThis
				.findViewById(R.id.found_viewpager);              //获得viewpager
		mfoundRight = (LinearLayout) savedThis
				.findViewById(R.id.new_found_collect);            //获取编辑按钮
		
		// Asynchronous: returns before categories arrive, so nothing after it here may depend on
		// the pages or categoryList.
		getCategory();
		
		initActionBar(savedThis);
		
		/**
		 *设置viewpager标签置顶的click监听 
		 * 
		 */
		homeTab.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Counts presses in pairs: a first press at 5000 ms and a second at 5600 ms differ
				// by 600, under 1000, so the shown list jumps to its top; a second press at 6200
				// ms differs by 1200 and does nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					clickCount++;
					if (clickCount == 1) {
						firClick = System.currentTimeMillis();

					} else if (clickCount == 2) {
						secClick = System.currentTimeMillis();

						// Before the category callback builds the pages there is no list to move.
						if (secClick - firClick < 1000 && foundNewSubFragments != null) {
							// index must point at the page now shown.
							foundNewSubFragments.get(index).foundListView
									.getRefreshableView().setSelection(0);
						}
						// Reset after every second press, counted or not, so the next press always
						// starts a fresh pair.
						clickCount = 0;
						firClick = 0L;
						secClick = 0L;

					}
				}
				// Returning true consumes the touch, so the header's own click handling does not
				// see it.
				return true;
			}
		});
		
		return savedThis;
	}
	
	/**
	 * Routes the six tab containers to this fragment's onClick and caches the title and underline
	 * views that swicthFront resets on each page change.
	 */
	private void initActionBar(View savedThis) {
		
		RelativeLayout actionBarAll = (RelativeLayout) savedThis
				.findViewById(R.id.action_bar_all);
		actionBarAll.setOnClickListener(this);

		RelativeLayout actionBarTwo = (RelativeLayout) savedThis
				.findViewById(R.id.action_bar_two);
		actionBarTwo.setOnClickListener(this);

		RelativeLayout actionBarThree = (RelativeLayout) savedThis
				.findViewById(R.id.action_bar_three);
		actionBarThree.setOnClickListener(this);

		RelativeLayout actionBarFour = (RelativeLayout) savedThis
				.findViewById(R.id.action_bar_four);
		actionBarFour.setOnClickListener(this);
		
		RelativeLayout actionBarFive = (RelativeLayout) savedThis
				.findViewById(R.id.action_bar_five);
		actionBarFive.setOnClickListener(this);
		
		RelativeLayout actionBarSix = (RelativeLayout) savedThis
				.findViewById(R.id.action_bar_six);
		actionBarSix.setOnClickListener(this);
		
		actionBarAllTitle = (TextView) savedThis
				.findViewById(R.id.action_bar_all_title);
		actionBarTwoTitle = (TextView) savedThis
                .findViewById(R.id.action_bar_two_title);
        actionBarThreeTitle = (TextView) savedThis
                .findViewById(R.id.action_bar_three_title);
        actionBarFourTitle = (TextView) savedThis
                .findViewById(R.id.action_bar_four_title);
        actionBarFiveTitle = (TextView) savedThis
                .findViewById(R.id.action_bar_five_title);
        actionBarSixTitle = (TextView) savedThis
                .findViewById(R.id.action_bar_six_title);
        titleTexts = new ArrayList<TextView>();
        titleTexts.add(actionBarAllTitle);
        titleTexts.add(actionBarTwoTitle);
        titleTexts.add(actionBarThreeTitle);
        titleTexts.add(actionBarFourTitle);
        titleTexts.add(actionBarFiveTitle);
        titleTexts.add(actionBarSixTitle);

		actionBarAllLine = (TextView) savedThis
				.findViewById(R.id.action_bar_all_line);
		actionBarTwoLine = (TextView) savedThis
				.findViewById(R.id.action_bar_two_line);
		actionBarThreeLine = (TextView) savedThis
				.findViewById(R.id.action_bar_three_line);
		actionBarFourLine = (TextView) savedThis
				.findViewById(R.id.action_bar_four_line);
		actionBarFiveOneLine = (TextView) savedThis
				.findViewById(R.id.action_bar_five_line);
		actionBarSixOneLine = (TextView) savedThis
				.findViewById(R.id.action_bar_six_line);
	}

    /**
     * Position of the shown page; the header double-tap uses it to pick which sub-fragment's list
     * to scroll. Set by both switcthSelected and onClick.
     */
    int index = 0;

	/**
	 * 点击首页导航切换,切换选中状态和文字颜色
	 * 
	 * @param id 选中页的位置
	 */

	private void switcthSelected(int id) {
		// For page 2 this gives type 3 and logs the statistic "f|3", then case 1 sets index 2 and
		// highlights the third tab.
		type = id + 1;
		mStatisticsManger.addStatist("click", "f|"+type, null);
		// Shifting by one maps positions 0 to 5 onto cases -1 to 4, so index ends equal to id; any
		// other id leaves index and the tab colors untouched.
		switch (id-1) {
		case -1:
			index = 0;
			swicthFront(actionBarAllTitle, actionBarAllLine);
			break;
		case 0:
			index = 1;

			swicthFront(actionBarTwoTitle, actionBarTwoLine);
			break;
		case 1:
			index = 2;
			swicthFront(actionBarThreeTitle, actionBarThreeLine);
			break;
		case 2:
			index = 3;
			swicthFront(actionBarFourTitle, actionBarFourLine);
			break;
		case 3:
			index = 4;
			swicthFront(actionBarFiveTitle, actionBarFiveOneLine);
			break;
		case 4:
			index = 5;

			swicthFront(actionBarSixTitle, actionBarSixOneLine);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every underline, turns every title black, rewrites all six labels from categoryList,
	 * then colors only the chosen title red; it needs at least five entries in categoryList.
	 */
	private void swicthFront(TextView titleSelected,TextView textView) {
		actionBarAllLine.setVisibility(View.GONE);
		actionBarTwoLine.setVisibility(View.GONE);
		actionBarThreeLine.setVisibility(View.GONE);
		actionBarFourLine.setVisibility(View.GONE);
		actionBarFiveOneLine.setVisibility(View.GONE);
		actionBarSixOneLine.setVisibility(View.GONE);
		
		textView.setVisibility(View.GONE);
		
		actionBarAllTitle.setTextColor(getResources().getColor(
				R.color.black));
		actionBarTwoTitle.setTextColor(getResources().getColor(
				R.color.black));
		actionBarThreeTitle.setTextColor(getResources().getColor(
				R.color.black));
		actionBarFourTitle.setTextColor(getResources().getColor(
				R.color.black));
		actionBarFiveTitle.setTextColor(getResources().getColor(
				R.color.black));
		actionBarSixTitle.setTextColor(getResources().getColor(
				R.color.black));
        // Position 0 always reads 全部; position i takes categoryList.get(i - 1), so the fifth title
        // reads entry 4.
        for(int i=0;i<titleTexts.size();i++){
            if(i==0){
                (titleTexts.get(i)).setText("全部");
            }else{
                (titleTexts.get(i)).setText(categoryList.get(i-1).name);
            }
        }
		
		
		titleSelected.setTextColor(getResources().getColor(R.color.WTRedColor));
	}
	
	/**
	 * Retrofit delivers this callback on the Android main thread, which lets it touch the views
	 * directly.
	 */
	public void getCategory() {
		MWTRestManager.getInstance().create(MWTArticleService.class)
				.fetchMWTUserArticleCategory(new Callback<Category>() {

					@Override
					public void success(Category category, Response response) {
						// A screen left before the answer came sets nothing up.
						if (getActivity() == null) {
							// Once the fragment is detached, getFragmentManager and getResources
							// cannot be used, so the pager is left unbuilt.
							return;
						}
						categoryList = new ArrayList<MWTNewArticleCategory>();
						// Copies the server list so the 新闻 removal below does not alter
						// category.data.
						categoryList.addAll(category.data);
						
						// Removes entries named 新闻 by position as the scan meets them.
						for (int i = 0; i < categoryList.size(); i++) {
							if(categoryList.get(i).name.equals("新闻")){
								categoryList.remove(i);
								
							}
						}
						// Must run before the adapter is created, because MyPagerAdapter reads the
						// list size when it is constructed.
						initFragement();
					
						mFoundViewpager.setAdapter(new MyPagerAdapter(
								getFragmentManager()));
						mFoundViewpager
								.setOnPageChangeListener(myOnPageChangeListener);
						// Keeps up to three pages on each side of the shown one alive while
						// swiping.
						mFoundViewpager.setOffscreenPageLimit(3);
						mFoundViewpager.setCurrentItem(0);     //默认选择第一项

						// 点击编辑
						mfoundRight.setOnClickListener(foundrightOnclic);
						// Highlights the first tab and sets index 0 directly rather than waiting
						// for a page change.
						switcthSelected(0);
						// With a 新闻 argument the pager then moves to page 1 and that tab is
						// highlighted.
						if("新闻".equals(Acategory)){
							mFoundViewpager.setCurrentItem(1);
							switcthSelected(1);
						}
						
					}

					@Override
					public void failure(RetrofitError error) {
						if (getActivity() != null) {
							// Shows a short toast whose text MWTError builds from the Retrofit
							// error, with 加载失败 as the prompt.
							Toast.makeText(mContext, new MWTError(error).getMessageWithPrompt("加载失败"), Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * Creates exactly six pages: i = 0 is 全部 with id -1, and i = 3 takes the id and name of
	 * categoryList.get(2); fewer than five categories makes get throw IndexOutOfBoundsException.
	 */
	private void initFragement() {
		foundNewSubFragments = new ArrayList<FoundNewSubFragment>();
		
		String title="全部";
		int categoryId=-1;
		
		for (int i = 0; i < 6; i++) {
			if(i==0){
				categoryId=-1;
				title="全部";
			}else{
				categoryId = categoryList.get(i-1).id;
				title = categoryList.get(i-1).name;
				
			}
			
			FoundNewSubFragment foundNewSubFragment = FoundNewSubFragment
					.newInstance("no", categoryId, title);
			foundNewSubFragments.add(foundNewSubFragment);
		}

	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Captured once in the field initializer, so the count stays 6 even if the list changes
		 * later, and a null list at construction throws.
		 */
		private int mCount = foundNewSubFragments.size();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return foundNewSubFragments.get(position);
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Commits a separate removal of the page through its own fragment manager, then lets
			// the base class save the page's state and remove it in its transaction.
			Fragment f = (Fragment) object;
			FragmentTransaction trans = f.getFragmentManager()
					.beginTransaction();
			trans.remove(f);
			trans.commit();
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {

		// Sets index directly as well as moving the pager, so the header double-tap targets the
		// tapped page.
		switch (v.getId()) {
		case R.id.action_bar_all:
			index = 0;
			mFoundViewpager.setCurrentItem(0);
			break;
		case R.id.action_bar_two:
			index = 1;
			mFoundViewpager.setCurrentItem(1);
			break;
		case R.id.action_bar_three:
			index = 2;
			mFoundViewpager.setCurrentItem(2);
			break;
		case R.id.action_bar_four:
			index = 3;
			mFoundViewpager.setCurrentItem(3);
			break;
		case R.id.action_bar_five:
			index = 4;

			mFoundViewpager.setCurrentItem(4);
			break;
		case R.id.action_bar_six:
			index = 5;
			mFoundViewpager.setCurrentItem(5);
			break;

		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		IconicFontDrawable iconicFontCog = new IconicFontDrawable(getActivity());
		iconicFontCog.setIcon(FontAwesomeIcon.COG);
		iconicFontCog.setIconColor(getResources()
				.getColor(R.color.table_title_black));

		// Adds an always-shown action item with the MENU_PHOTO id, order 2, empty title and no
		// icon.
		addMenuItem = menu.add(Menu.NONE, MENU_PHOTO, 2, "");
		addMenuItem.setIcon(null).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// No item is handled here; every selection goes to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lowers the shared flag raised in the constructor.
		isAPPOpen = false;
	}

	

	private  Button item_popupwindows_camera;
	private  Button item_popupwindows_Photo;
	private  Button item_popupwindows_cancel;
	//右边编辑按钮监听事件
	private  View.OnClickListener foundrightOnclic = new  View.OnClickListener(){
		@Override
		public void onClick(View view){
			goEditorInfo();
		}
		
	};	
	/**
	 * 点击写故事按钮时，转入写故事界面
	 */
	private void goEditorInfo(){
		// When pleaseLoad returns true, the popup is not shown.
		if (TiplandingDialogUtil.pleaseLoad(mContext,"请登录发布图片故事")) {
			return;
        }
		// Builds a new popup and new button handlers on every tap.
		initPop();
		View parento = View.inflate(mContext, R.layout.fragment_again_new_found,null);
		// Slides the popup content in as it is shown at the bottom of the screen.
		popView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
		pop.showAtLocation(parento, Gravity.BOTTOM, 0, 0);
	}
	public void initPop(){
		
		pop =new PopupWindow(mContext);
		
		popView=getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		
		final LinearLayout ll_popup=(LinearLayout) popView.findViewById(R.id.ll_popup);
	
		pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background together with setOutsideTouchable lets a tap outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
		
		RelativeLayout parent =(RelativeLayout) popView.findViewById(R.id.parent);
		item_popupwindows_camera=(Button) popView.findViewById(R.id.item_popupwindows_camera);
		item_popupwindows_Photo=(Button) popView.findViewById(R.id.item_popupwindows_Photo);
		item_popupwindows_cancel=(Button) popView.findViewById(R.id.item_popupwindows_cancel);

		item_popupwindows_camera.setText("发布图文故事");
		item_popupwindows_Photo.setText("我的故事列表");
		
		// Tapping the dimmed root area closes the popup, like the cancel button.
		parent.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View view){
				pop.dismiss();
				ll_popup.clearAnimation();
			}
			
		});
		
		//编辑故事
		item_popupwindows_camera.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Starts the story flow before closing the popup; the flow may first show a draft
				// dialog.
				writeStory();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
			
		});
		
		//  我的故事列表
		item_popupwindows_Photo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				
				Intent intent_story = new Intent(mContext, MyArticlesActivity.class);
				startActivity(intent_story);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
			
		});
		
		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				pop.dismiss();
				ll_popup.clearAnimation();
			}
			
		});
	
	}
	  public void writeStory(){
		  
		  // Empties the shared picture selection so a new story starts with no images picked.
		  Bimp.tempSelectBitmap.clear();
		  // Draft file in the app's private files directory; its presence decides which path
		  // writeStory takes.
		  final File file = new File(mContext.getFilesDir(), "MyArticles.dat");

		  // With a draft, the user chooses: the positive button resumes it in EditArticleActivity
		  // with ISFROMFILE set to 1, the negative one deletes it and starts over from the local
		  // album.
		  if (file.exists()) {
	            AlertDialog.Builder alert_dialog = new AlertDialog.Builder(mContext);
	            alert_dialog.setMessage(mContext.getResources().getString(R.string.alertContinueDialog_tip));

	            alert_dialog.setPositiveButton(mContext.getResources().getString(R.string.alertDialog_positive), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	
	                	Intent intent=new Intent(mContext,EditArticleActivity.class);
	                	intent.putExtra("ISFROMFILE",1);
	                	startActivity(intent);
	                    dialog.dismiss();
	                }
	            });
	            alert_dialog.setNegativeButton(mContext.getResources().getString(R.string.alertDialog_negative), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    // Deleting before opening the album discards the old draft, so the next
	                    // call goes straight to the album.
	                    file.delete();
	                    Intent localAlbumIntent = new Intent(mContext, LocalAlbumActivity.class);
	    				localAlbumIntent.putExtra("title", "发布图文故事");
	    				localAlbumIntent.putExtra("com.galnerex.sourceInfo", 0);
	    				startActivity(localAlbumIntent);
	                    dialog.dismiss();
	                }
	            });
	            AlertDialog ad = alert_dialog.create();
	            ad.show();
	            return;
	        } else {
		    // Without a draft the album opens at once, with the same title and source value 0 as
		    // the negative dialog branch.
		    Intent	localAlbumIntent = new Intent(mContext, LocalAlbumActivity.class);
	    	localAlbumIntent.putExtra("title", "发布图文故事");
	    	localAlbumIntent.putExtra("com.galnerex.sourceInfo", 0);
	    	startActivity(localAlbumIntent);
	              
	     }
	    
	  }

}
