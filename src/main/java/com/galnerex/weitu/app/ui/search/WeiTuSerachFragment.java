/*
 * Hosts either the picture search child (MWTDialogSearchFragment) or the user search child in the
 * S_FOUSerach container, chosen by the isFrom argument, "found" or "chat". onCreateView reads the
 * arguments, binds the views, builds both children in inItFragment and then commits the chosen one
 * through PIC or CHAT. Closing is started either by tapping rl_back or by a CLOSESERACH broadcast.
 * Both paths hide the active child's keyboard, then after 500 ms call onSearchBack on the listener
 * and remove the child. The listener should be set before onCreateView, because inItFragment hands
 * its value to the picture child at that point.
 */
package com.galnerex.weitu.app.ui.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.lang.reflect.Field;

public class WeiTuSerachFragment extends Fragment {

    public WeiTuSerachFragment() {
    }

    public static final String ISFROM = "WeiTuSerachFragmentISFROM";

    String keyword;

    String[] assetIDs;
    String isFrom;
    private Context mCotext;
    public static final String CLOSESERACH = "com.galnerex.weitu.app.ui.search.back";
    public static final String ISFROMMORE = "com.galnerex.weitu.app.ui.search.more";
    boolean isMore = false;
    boolean isHot = false;
    private RelativeLayout rl_back;


    private TextView newtv;


    private OnSearchListener onSearchListener;

    private MWTDialogSearchFragment mwtDialogSearchFragment;


    private WeiTuSerachUserFragment userFragment;

    private FrameLayout S_FOUSerach;

    /**
     * Position 0 serves the picture child and every other position the user child, with a fixed
     * count of 2. It returns the instances built by inItFragment, so it returns null if asked
     * before that method has run.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mwtDialogSearchFragment;

            } else {
                return userFragment;
            }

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

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept so that keyboard hiding and the receiver unregistration in
        // onDestroyView can use it later.
        mCotext = getActivity();
        View view = inflater.inflate(R.layout.weituserach, container, false);
        Bundle bundle = getArguments();
        // Without arguments, keyword, assetIDs and isFrom stay null and both flags stay false, so
        // no child is shown.
        if (null != bundle) {
            keyword = bundle.getString("NEWSERACHRESULT");
            assetIDs = bundle.getStringArray("NEWSERACHRESULTLIST");
            isFrom = bundle.getString(ISFROM);
            isMore = bundle.getBoolean(ISFROMMORE);
            isHot = bundle.getBoolean("ISHOT");
        }
        // inItView must run first because it binds newtv, and inItFragment must run before PIC or
        // CHAT because they commit the children it creates.
        inItView(view);
        inItFragment();
        // An empty isFrom, or any value other than "found" or "chat", leaves the container empty
        // and the label unchanged.
        if (!TextUtils.isEmpty(isFrom)) {
            if (isFrom.equals("found")) {
                newtv.setText("图片");
                PIC();
            } else if (isFrom.equals("chat")) {
                newtv.setText("用户");
                CHAT();
            }
        }
        recevieceBroast();
        return view;

    }

    private void PIC() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace drops whatever child the container holds, and commit only schedules the change,
        // so the child is attached later.
        transaction.replace(R.id.S_FOUSerach, mwtDialogSearchFragment);
        transaction.commit();
    }

    private void CHAT() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.S_FOUSerach, userFragment);
        transaction.commit();
    }


    /**
     * The hot flag is always passed on; the keyword, its results and the more flag only for a
     * non-empty keyword. The listener is handed over as it stands at this moment.
     */
    private void inItFragment() {
        mwtDialogSearchFragment = new MWTDialogSearchFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(keyword)) {
            bundle.putString("NEWSERACHRESULT", keyword);
            bundle.putStringArray("NEWSERACHRESULTLIST", assetIDs);
            // The picture child reads the more flag under the key "serachmore", not under
            // ISFROMMORE.
            bundle.putBoolean("serachmore", isMore);
        }
        bundle.putBoolean("ISHOT", isHot);
        mwtDialogSearchFragment.setArguments(bundle);
        mwtDialogSearchFragment.setOnSearchListener(onSearchListener);
        // The user child gets no arguments; it starts with an empty search field.
        userFragment = new WeiTuSerachUserFragment();
    }

    View.OnClickListener BackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            // Only the keyboard of the child that matches isFrom is hidden; a null field is
            // skipped.
            if ("found".equals(isFrom)) {
                if (null != mwtDialogSearchFragment.getmSearchedText()) {
                    SystemUtils.hideKeyboard(mCotext, mwtDialogSearchFragment.getmSearchedText());

                }
            } else if ("chat".equals(isFrom)) {
                if (null != userFragment.getmSearchedText()) {
                    SystemUtils.hideKeyboard(mCotext, userFragment.getmSearchedText());
                }
            }
            // The handler belongs to the click's main thread, so the listener call and the removal
            // run there 500 ms after the keyboard is hidden.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onSearchListener.onSearchBack();
                    FragmentManager manager = getFragmentManager();
                    // If this fragment was detached during the delay, the removal is skipped, but
                    // onSearchBack has already been called.
                    if (manager == null) {
                        return;
                    }
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (!TextUtils.isEmpty(isFrom)) {
                        if (isFrom.equals("found")) {
                            transaction.remove(mwtDialogSearchFragment);
                        } else if (isFrom.equals("chat")) {
                            transaction.remove(userFragment);
                        }
                    }
                    // With an empty or unknown isFrom, an empty transaction is committed.
                    transaction.commit();
                }
            }, 500);
        }
    };

    View.OnClickListener PicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    View.OnClickListener UserClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private void inItView(View view) {
        newtv = (TextView) view.findViewById(R.id.newtv);
        S_FOUSerach = (FrameLayout) view.findViewById(R.id.S_FOUSerach);
        S_FOUSerach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(BackClick);

    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    // 通过反射将mChildFragmentManager置空
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The private field is looked up on the platform Fragment class; if it is missing or
            // cannot be set, detaching fails with an unchecked RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving before a listener is set are ignored; otherwise it runs the same
            // hide, delay and remove sequence as BackClick.
            if (onSearchListener != null) {

                if ("found".equals(isFrom)) {
                    if (null != mwtDialogSearchFragment.getmSearchedText()) {
                        SystemUtils.hideKeyboard(mCotext, mwtDialogSearchFragment.getmSearchedText());

                    }
                } else if ("chat".equals(isFrom)) {
                    if (null != userFragment.getmSearchedText()) {
                        SystemUtils.hideKeyboard(mCotext, userFragment.getmSearchedText());
                    }
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onSearchListener.onSearchBack();
                        FragmentManager manager = getFragmentManager();
                        if (manager != null) {
                            FragmentTransaction transaction = manager.beginTransaction();
                            if (!TextUtils.isEmpty(isFrom)) {
                                if (isFrom.equals("found")) {
                                    transaction.remove(mwtDialogSearchFragment);
                                } else if (isFrom.equals("chat")) {
                                    transaction.remove(userFragment);
                                }
                            }
                            transaction.commit();
                        }

                    }
                }, 500);
            }

        }
    }

    private ReceiveBroadCast receiveBroadCast;
    private void recevieceBroast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CLOSESERACH);
        // The receiver is registered on the activity and removed in onDestroyView through mCotext,
        // which holds the same activity.
        getActivity().registerReceiver(receiveBroadCast, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after unregistering keeps a second onDestroyView from unregistering
        // the receiver twice.
        if (receiveBroadCast != null) {
            mCotext.unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
    }
}
