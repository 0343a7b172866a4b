/*
 * Runs a two-tab discovery screen: a ViewPager shows a shared home fragment on page 0 and a
 * category picture-search fragment on page 1, and the header tabs, underlines and buttons follow
 * whichever page is current. onCreate builds the page-0 fragment and the click handler before
 * onCreateView inflates the layout, wires the views, adds the search bar, attaches the adapter and
 * registers a broadcast receiver. switchSelected is the one place that restyles the header and
 * records the tab in count, which the search button reads to choose a search screen. A broadcast
 * with the SetActivityBoardCAST action jumps to page 1, and onDestroy unregisters that receiver.
 */
package com.galnerex.weitu.app.ui.found;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.activity.ActivitySerach;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.home.HomeClassifyAcitivty;
import com.galnerex.weitu.app.ui.home.NewQJHomeFragment;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.search.SearchOnBack;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.SystemUtils;

public class FoundIndexfragment extends MWTPageFragment implements OnSearchListener{
    /**
     * Current tab, 0 or 1; written only by switchSelected and read by the plaza search click to
     * decide which search activity to open.
     */
    private int count = 0;
    /**
     * Created once in onCreate; the adapter hands back this same instance for page 0, so it is not
     * rebuilt when the view is recreated.
     */
    private NewQJHomeFragment homeFragment;
    private RelativeLayout rl_square, rl_circle, rl_foundUser;
    private LinearLayout plaza_serach;
    private TextView tv_square, tv_circle,tv_bsline,tv_fxline;
    private ViewPager vp_message;
    private FrameLayout FL_Serach;
    private Context mContext;
    private MyOnClick onClick;
    /**
     * Non-null once registered; checked before each unregister so the receiver is never
     * unregistered when it was not registered.
     */
    private SetActivityBoardcast upPicCircleBoardcast;
    /**
     * Action that any sender can broadcast to make this screen switch to page 1.
     */
    public static final String SetActivityBoardCAST = "com.galnerex.weitu.app.ui.found.SetActivityBoardCAST";
    private FoundViewPagerAdapter adapter;
    private ImageView iv_add,new_serach;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        onClick = new MyOnClick();
        // Runs before onCreateView, so homeFragment already exists when the adapter first asks for
        // page 0.
        initFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found_index, container, false);
        initView(view);
        // The views must be found before initViewPager, because its switchSelected(0) call touches
        // the tab views and buttons.
        initSearch(view);
        initViewPager();
        // Registered last, because the receiver calls switchSelected, which needs the views and
        // the pager to be set up.
        regSetActivityBoardcast();
        return view;
    }

    private void initSearch(View view){
        CommonSearchView csv = new CommonSearchView(mContext);
        csv.setChatLP(mContext);
        csv.setFoundBK();
        csv.SetText("搜索");
        csv.showShow();
        csv.setfoundSerach();
        LinearLayout lyt = (LinearLayout) view.findViewById(R.id.qj_home_search);
        lyt.addView(csv);
        lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that SystemUtils reports as fast repeats are dropped, so a double tap
                // cannot open the search screen twice.
                if (SystemUtils.isFastDoubleClick()){
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, SerachActivity.class);
                // The source tag "found" goes to the search screen; this bar also sets ISHOT to
                // true, while the plaza search button on page 0 sends only the source tag.
                intent.putExtra("WeiTuSerachFragmentISFROM", "found");
                intent.putExtra("ISHOT", true);
                startActivity(intent);
                // Must come right after startActivity to replace the default transition with the
                // alpha fade animations.
                getActivity().overridePendingTransition(R.anim.serachenteralpha, R.anim.serachexitalpha);
            }
        });

    }

    private void initFragment() {
        homeFragment = new NewQJHomeFragment();
    }

    private void initView(View view) {
        this.rl_square = (RelativeLayout) view.findViewById(R.id.found_rl_square);
        this.rl_circle = (RelativeLayout) view.findViewById(R.id.found_rl_circle);
        this.rl_foundUser = (RelativeLayout) view.findViewById(R.id.found_rl_foundUser);
        this.tv_square = (TextView) view.findViewById(R.id.found_tv_square);
        this.tv_circle = (TextView) view.findViewById(R.id.found_tv_circle);
        this.plaza_serach = (LinearLayout) view.findViewById(R.id.found_plaza_serach);
        this.vp_message = (ViewPager) view.findViewById(R.id.found_vp_message);
        this.FL_Serach = (FrameLayout) view.findViewById(R.id.found_FL_Serach);
        this.tv_bsline = (TextView) view.findViewById(R.id.tv_bsline); //编辑线
        this.tv_fxline = (TextView) view.findViewById(R.id.tv_fxline); //发现线
        this.iv_add = (ImageView) view.findViewById(R.id.iv_add); //添加图片
        this.new_serach =(ImageView) view.findViewById(R.id.new_serach);//搜索按钮

        // With only two pages, a limit this high keeps both page fragments attached, so switching
        // tabs never destroys either page.
        vp_message.setOffscreenPageLimit(999);
        rl_foundUser.setVisibility(View.GONE);
        rl_foundUser.setOnClickListener(onClick);
        rl_square.setOnClickListener(onClick);
        rl_circle.setOnClickListener(onClick);
        plaza_serach.setOnClickListener(onClick);
    }

    private void initViewPager(){
        // The pager's pages are nested fragments, so they live in this fragment's child manager.
        adapter = new FoundViewPagerAdapter(getChildFragmentManager());
        vp_message.setAdapter(adapter);
        // Swipes reach switchSelected here, so the header follows the page even when the user
        // drags instead of tapping a tab.
        vp_message.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on page 0 with the header styled to match; this also sets count to 0.
        switchSelected(0);
    }

    @Override
    public void onSearchResult(SearchOnBack back) {

    }

    @Override
    public void onSearchBack() {
    }

    @Override
    public void onSearchClick() {
    }

    /**
     * Fixed two-page adapter over the child fragment manager; FragmentPagerAdapter calls getItem
     * only when the page's fragment is not already in the manager.
     */
    private class FoundViewPagerAdapter extends FragmentPagerAdapter{

        public FoundViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Tab 1 (找图) is the picture search by category; tab 0 is the same instance every
            // time, created in onCreate, so it outlives a recreated view.
            if (position == 1) {
                // A fresh search fragment is made only when the manager has none for this page,
                // normally once per fragment manager.
                return new QJFoundSearchFragment();
            }
            return homeFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
        @Override
        public int getCount() {
            return 2;
        }
    }
    /**
     * Sets the header to match a page and moves the pager there; for example, position 1 colors
     * tv_circle with userinfo and tv_square with tittlename, shows tv_bsline, hides tv_fxline and
     * iv_add, shows new_serach, sets count to 1 and smooth-scrolls to page 1. Positions other than
     * 0 and 1 change nothing.
     */
    private void switchSelected(int position) {
         if (position == 0) {
            plaza_serach.setVisibility(View.VISIBLE);
            this.tv_square.setTextColor(getResources().getColor(R.color.userinfo));
            this.tv_circle.setTextColor(getResources().getColor(R.color.tittlename));
            this.tv_fxline.setVisibility(View.VISIBLE);
            this.tv_bsline.setVisibility(View.GONE);
            this.iv_add.setVisibility(View.VISIBLE);
            this.new_serach.setVisibility(View.GONE);
           count = 0;
               vp_message.setCurrentItem(0, true);
        } else if (position == 1) {
            plaza_serach.setVisibility(View.VISIBLE);
            this.tv_square.setTextColor(getResources().getColor(R.color.tittlename));
            this.tv_circle.setTextColor(getResources().getColor(R.color.userinfo));
            this.tv_fxline.setVisibility(View.GONE);
            this.tv_bsline.setVisibility(View.VISIBLE);
            this.iv_add.setVisibility(View.GONE);
            this.new_serach.setVisibility(View.VISIBLE);
            count = 1;
            vp_message.setCurrentItem(1, true);
        }
    }
    /**
     * One listener shared by the header tabs, the found-user row and the plaza search button; it
     * branches on the clicked view's id.
     */
    private class MyOnClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.found_rl_square) {
                switchSelected(0);
            } else if (id == R.id.found_rl_circle) {
                switchSelected(1);
            } else if (id == R.id.found_rl_foundUser) {
                //打开发现用户
                Intent intent = new Intent();
                intent.setClass(mContext, HomeClassifyAcitivty.class);
                mContext.startActivity(intent);
            } else if (id == R.id.found_plaza_serach) {
                if (SystemUtils.isFastDoubleClick()){
                    return;
                }
                //广场和找图两个页面的搜索功能
                if (count == 0) {
                    Intent intent1 = new Intent();
                    intent1.setClass(mContext, SerachActivity.class);//插件搜索界面
                    intent1.putExtra("WeiTuSerachFragmentISFROM", "found");
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.serachenteralpha, R.anim.serachexitalpha);
                } else {
                    Intent i = new Intent();
                    i.setClass(mContext, ActivitySerach.class);//需求找图搜索界面
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a registered receiver is unregistered; it was registered on the activity context,
        // so it is removed from that same context.
        if (upPicCircleBoardcast != null) {
            mContext.unregisterReceiver(upPicCircleBoardcast);
        }
    }
    private void regSetActivityBoardcast(){
        // onCreateView can run again for the same fragment, so the previous receiver is removed
        // first and at most one from this fragment stays registered.
        if (upPicCircleBoardcast != null) {
            mContext.unregisterReceiver(upPicCircleBoardcast);
        }
        upPicCircleBoardcast = new SetActivityBoardcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SetActivityBoardCAST);
        mContext.registerReceiver(upPicCircleBoardcast, filter);
    }
    class SetActivityBoardcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both are set in initViewPager, so a broadcast that arrives before the view is built
            // is ignored instead of reaching null views.
            if (vp_message != null && adapter != null) {
                switchSelected(1);
            }
        }
    }
}
