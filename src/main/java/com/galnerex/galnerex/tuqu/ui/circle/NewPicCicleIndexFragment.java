package com.galnerex.galnerex.tuqu.ui.circle;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.circle.FriendCircleFragment;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.home.HomeClassifyAcitivty;
import com.galnerex.weitu.app.ui.user.NewFoundUsersActivity;
import com.galnerex.weitu.app.utils.SystemUtils;

/**
 * Three-page feed pager. The page index and the tab index are the same number: 0 is tv_picfriend,
 * 1 is tv_picfcicle, 2 is tv_picim.
 */
public class NewPicCicleIndexFragment extends MWTPageFragment {

    private Context mContext;
    @ViewInject(R.id.rl_tittle)
    private RelativeLayout rl_tittle;
    @ViewInject(R.id.rl_picfriend)
    private RelativeLayout rl_picfriend;
    @ViewInject(R.id.rl_piccicle)
    private RelativeLayout rl_piccicle;
    @ViewInject(R.id.rl_picim)
    private RelativeLayout rl_picim;

    @ViewInject(R.id.tv_picfriend)
    private TextView tv_picfriend;
    @ViewInject(R.id.tv_picfcicle)
    private TextView tv_picfcicle;
    @ViewInject(R.id.tv_picim)
    private TextView tv_picim;
    private FriendCircleFragment friendCircleFragment;
    private CircleFragment circleFragment;
    private CircleFragment circlefoundFragment;
    @ViewInject(R.id.vp_newpicCiclevp)
    private ViewPager vp_newpicCiclevp;
    private ViewPagerAdapter viewPagerAdapter;
    @ViewInject(R.id.rl_foundUser)
    private RelativeLayout rl_foundUser;
    @ViewInject(R.id.tv_piccicle_tab)
    private TextView tv_piccicle_tab;
    @ViewInject(R.id.tv_picfriend_tab)
    private TextView tv_picfriend_tab;
    @ViewInject(R.id.tv_picim_tab)
    private TextView tv_picim_tab;
    @ViewInject(R.id.plaza_serach)
    private LinearLayout plaza_serach;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = View.inflate(getActivity(), R.layout.piccicle_fragment_layout, null);
        // Top padding equals the status bar height, so the header sits below the status bar.
        view.setPadding(0, SystemUtils.getStatusBarHeight(mContext), 0, 0);
        // Injection must run before any @ViewInject field is used below.
        ViewUtils.inject(this, view);
        // With only 3 pages, a limit of 3 keeps every created page attached, so switching tabs
        // never rebuilds them.
        vp_newpicCiclevp.setOffscreenPageLimit(3);
        addFragments();
        setAdapter();
        addClick();
        return view;
    }

    private void addFragments() {
        friendCircleFragment = new FriendCircleFragment();
        circleFragment = new CircleFragment();
        Bundle bundle = new Bundle();
        // Only circlefoundFragment gets the "ACTION" argument; circleFragment is created without
        // arguments.
        bundle.putString("ACTION", "推荐");
        circlefoundFragment = new CircleFragment();
        circlefoundFragment.setArguments(bundle);

    }

    private void addClick() {
        rl_picfriend.setOnClickListener(TabClick);
        rl_piccicle.setOnClickListener(TabClick);
        rl_picim.setOnClickListener(TabClick);
        rl_foundUser.setOnClickListener(TabClick);
        plaza_serach.setOnClickListener(TabClick);
    }


    //点击监听
    View.OnClickListener TabClick = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            //点的是朋友tab
            if(v.getId() == R.id.rl_picfriend){
                setTab(0);
                // Passing false jumps straight to the page without the smooth-scroll animation.
                vp_newpicCiclevp.setCurrentItem(0,false);
            }else if(v.getId() == R.id.rl_piccicle){
                setTab(1);
                vp_newpicCiclevp.setCurrentItem(1,false);
            }else if(v.getId() == R.id.rl_foundUser){
                //查找用户
                Intent intent = new Intent();
                intent.setClass(mContext,NewFoundUsersActivity.class);
                mContext.startActivity(intent);
            }else if(v.getId() == R.id.plaza_serach){
                //进入搜索
                Intent intent = new Intent();
                intent.setClass(mContext,HomeClassifyAcitivty.class);
                mContext.startActivity(intent);
            }else{
                // Any other clicked view selects page 2; among the registered views, only rl_picim
                // reaches this branch.
                setTab(2);
                vp_newpicCiclevp.setCurrentItem(2, false);
            }


        }
    };

    private void setAdapter() {
        // The pages go into the FragmentManager that holds this fragment, not a child manager.
        viewPagerAdapter = new ViewPagerAdapter(getFragmentManager());
        vp_newpicCiclevp.setAdapter(viewPagerAdapter);
        //默认推荐cicleFragment
        vp_newpicCiclevp.setCurrentItem(1, false);
        setTab(1);
        vp_newpicCiclevp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with swipes as well as clicks.
                setTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //改变Tab的显示情况
    private void setTab(int position) {

        // Positions 0 and 1 each highlight their own tab; any other value highlights tv_picim.
        if (position == 0) {
            tv_picfriend.setTextColor(getResources().getColor(R.color.cicletabtextclor));
            tv_picfcicle.setTextColor(getResources().getColor(R.color.cicletabtextclorfalse));
            tv_picim.setTextColor(getResources().getColor(R.color.cicletabtextclorfalse));
        } else if (position == 1) {
            tv_picfriend.setTextColor(getResources().getColor(R.color.cicletabtextclorfalse));
            tv_picfcicle.setTextColor(getResources().getColor(R.color.cicletabtextclor));
            tv_picim.setTextColor(getResources().getColor(R.color.cicletabtextclorfalse));
        } else {
            tv_picfriend.setTextColor(getResources().getColor(R.color.cicletabtextclorfalse));
            tv_picfcicle.setTextColor(getResources().getColor(R.color.cicletabtextclorfalse));
            tv_picim.setTextColor(getResources().getColor(R.color.cicletabtextclor));
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instances built in addFragments. FragmentPagerAdapter calls this only when
         * the manager holds no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment f;
            if (i == 0) {
                f = circleFragment;
            } else if (i == 1) {
                f = circlefoundFragment;
            } else {
                f = friendCircleFragment;
            }
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Must agree with getItem, where every position from 2 up maps to
            // friendCircleFragment.
            return 3;
        }
    }
}
