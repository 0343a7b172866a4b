/*
 * Two-tab screen of tourism categories: a non-swiping pager holds two HomeTourismFragment pages,
 * and two buttons act as the tabs. A button click calls switchToFragmentA or switchToFragmentB,
 * which record the active button, set each button's selected state and move the pager. The
 * page-change listener updates the same field and selected states when the page changes another
 * way. The "feedId" extra must hold at least two comma-separated ids, the first for page 0 and the
 * second for page 1.
 */
package com.galnerex.weitu.app.ui.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.user.NoScrollViewPager;

public class HomeTourismActivity extends MWTBase2Activity {

    private NoScrollViewPager mPager;
    private MyPagerAdapter mAdapter;
    private Button followerBtn;
    private Button followingBtn;
    /**
     * Holds the tab now shown; it is null until the first switch, so the guard in
     * switchToFragmentA does not skip the initial call from onCreate.
     */
    private Button _currentActiveButton;
    private String mFeedId ;
    private String mCategoryName;
    private int _buttonBackgroundDrawable = R.drawable.btn_blue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitivity_home_tourism);
        findViewById(R.id.tourism_pager);

        mFeedId = getIntent().getStringExtra("feedId");
        mCategoryName = getIntent().getStringExtra("categoryName");
        setTitleText(mCategoryName);

        // Uses the framework fragment manager, matching the android.app.Fragment pages and the v13
        // state adapter.
        mAdapter = new MyPagerAdapter(getFragmentManager());

        followerBtn = (Button) findViewById(R.id.tourism_ButtonA);
        followingBtn = (Button) findViewById(R.id.tourism_ButtonB);
        mPager = (NoScrollViewPager) findViewById(R.id.tourism_pager);
        mPager.setAdapter(mAdapter);

        // Both tabs share one background drawable; which tab is active is shown only through
        // setSelected.
        followerBtn.setBackgroundResource(_buttonBackgroundDrawable);
        followingBtn.setBackgroundResource(_buttonBackgroundDrawable);

        followerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToFragmentA();
            }
        });

        followingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToFragmentB();
            }
        });
        mPager.setOnPageChangeListener(myOnPageChangeListener);
        // Marks the first tab active and shows page 0 once the listeners are attached.
        switchToFragmentA();
    }

    private void switchToFragmentA() {
        // Returning early when this tab is already active skips a redundant setCurrentItem and
        // selection reset.
        if (_currentActiveButton == followerBtn) return;

        _currentActiveButton = followerBtn;
        followerBtn.setSelected(true);
        followingBtn.setSelected(false);

        mPager.setCurrentItem(0);

    }

    private void switchToFragmentB() {
        if (_currentActiveButton == followingBtn) return;

        _currentActiveButton = followingBtn;
        followerBtn.setSelected(false);
        followingBtn.setSelected(true);

        mPager.setCurrentItem(1);
    }
    /**
     * Keeps _currentActiveButton and the button states in step with the pager; position 0 maps to
     * the first button and any other position maps to the second.
     */
    ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    _currentActiveButton = followerBtn;
                    followerBtn.setSelected(true);
                    followingBtn.setSelected(false);
                    break;
                default:
                    _currentActiveButton = followingBtn;
                    followerBtn.setSelected(false);
                    followingBtn.setSelected(true);
                    break;
            }
        }
    };

    /**
     * 适配器
     */

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The count of two matches the two positions getItem builds.
         */
        private int mCount = 2;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates each page on demand and splits mFeedId on every call. For example, "12,34" gives
         * page 0 the id "12" and page 1 the id "34". A value without a comma throws an
         * ArrayIndexOutOfBoundsException at index 1.
         */
        @Override
        public Fragment getItem(int position) {
            if (position ==0) {
                // The literal "internal" has the same value as HomeTourismFragment.INTERNAL.
                return HomeTourismFragment.newInstance("internal",mFeedId.split(",")[0]);
            } else if(1 == position) {
                return HomeTourismFragment.newInstance(HomeTourismFragment.ABROAD,mFeedId.split(",")[1]);
            }
            return null;
        }

        @Override
        public int getCount() {
            return mCount;
        }

    }
}
