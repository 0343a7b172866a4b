/*
 * Shows either the current user's followed users or their fans, chosen by the ISFOLLOWING argument
 * given to newInstance. onCreate reads the arguments, and onCreateView inflates the list and side
 * bar and then calls init. init creates the FollowAdapter, links the side bar to the list and
 * starts the matching MyFriendManager request, whose result becomes the adapter's list. Changes
 * made on other pages come in through addFollowing, updateFollowing and removeFollowing, which
 * edit the adapter's list in place and redraw it.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.listener.OnFollowOnListener;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.common.FragmentSidebar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @描述 我的关注和粉丝Fragment
 */
public class FollowFragment extends Fragment {

    public static final String USERID = "com.galnerex.userID";

    public static final String ISFOLLOWING = "com.galnerex.isfollowing";

    private static String userID;

    private ListView follwList;
    private FollowAdapter mAdapter;
    private List<FollowModel> mFollowModels;
    private FragmentSidebar mFragmentSidebar;
    private OnFollowOnListener onFollowOnListener;

    private boolean isFollowing; // true为关注列表
    private Context mcontext;
    private Context mContext;

    /**
     * @功能 获取实例
     */
    public static FollowFragment newInstance(String userId, boolean isFollowing) {
        // The values travel in the arguments Bundle, so they are available again in onCreate when
        // the system recreates the fragment.
        FollowFragment fragment = new FollowFragment();

        Bundle args = new Bundle();
        args.putString(USERID, userId);
        args.putBoolean(ISFOLLOWING, isFollowing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        if (getArguments() != null) {
            userID = getArguments().getString(USERID);
            isFollowing = getArguments().getBoolean(ISFOLLOWING);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mcontext = getActivity();
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        follwList = (ListView) view.findViewById(R.id.followListView);
        mFragmentSidebar = (FragmentSidebar) view.findViewById(R.id.letterIndexerView_main);
        init();

        return view;
    }

    private void init() {

        // The listener is copied once here, so setOnFollowOnListener must be called before the
        // view is created to reach the adapter.
        mAdapter = new FollowAdapter(mContext, isFollowing);
        follwList.setAdapter(mAdapter);

        // The adapter is set on the list first, so the side bar is given a list that already has
        // its adapter.
        mFragmentSidebar.setListView(follwList);
        mAdapter.setOnFollowOnListener(onFollowOnListener);

        if (isFollowing) {
            loadFollowing();
        } else {
            loadFollower();
        }

    }

    private void loadFollowing() {
        MyFriendManager.getInstall().getFollowingInfo(mcontext, new OnAsyncResultListener<List<FollowModel>>() {

                    @Override
                    public void onSuccess(List<FollowModel> content) {
                        // The fragment and the adapter hold the same list object, so the later
                        // add, update and remove calls change what the adapter shows.
                        mFollowModels = content;
                        mAdapter.setmFollowModels(mFollowModels);
                    }

                    @Override
                    public void onCache(int errorCode, List<FollowModel> content) {

                    }

                    // Errors and cached results are dropped, so on failure the list stays empty.
                    @Override
                    public void onFailure(int errorCode, String message) {

                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadFollower() {
        MyFriendManager.getInstall().getFollowerInfo(mcontext,
                new OnAsyncResultListener<List<FollowModel>>() {

                    @Override
                    public void onSuccess(List<FollowModel> content) {
                        mFollowModels = content;
                        mAdapter.setmFollowModels(mFollowModels);
                    }

                    @Override
                    public void onCache(int errorCode, List<FollowModel> content) {

                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                    }
                });
    }

    /**
     * The rows must already be loaded, because getmFollowModels is null until a load succeeds.
     * Re-sorting by headerName keeps each group's rows together for the header and section logic.
     */
    public void addFollowing(FollowModel followModel) {
        if (mAdapter != null) {
            mAdapter.getmFollowModels().add(followModel);

            Collections.sort(mAdapter.getmFollowModels(), new Comparator<FollowModel>() {
                public int compare(FollowModel food1, FollowModel food2) {

                    // Every headerName must be non-null, or compareTo throws while sorting.
                    return food1.headerName.compareTo(food2.headerName);
                }
            });

            mAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Has no null check on mAdapter, so it may only be called after onCreateView. It clears
     * meFollowed on the first row whose userId matches and stops there.
     */
    public void updateFollowing(FollowModel followModel) {
        mAdapter.getmFollowModels();
        for (int i = 0; i < mAdapter.getmFollowModels().size(); i++) {
            if (mAdapter.getmFollowModels().get(i).userId == followModel.userId) {
                mAdapter.getmFollowModels().get(i).meFollowed = false;
                mAdapter.notifyDataSetChanged();
                break;
            }

        }
    }

    public void removeFollowing(FollowModel followModel) {
        if (mAdapter != null) {
            // remove matches through FollowModel.equals, and the re-sort keeps the groups together
            // after the removal.
            mAdapter.getmFollowModels().remove(followModel);
            Collections.sort(mAdapter.getmFollowModels(), new Comparator<FollowModel>() {
                public int compare(FollowModel food1, FollowModel food2) {

                    return food1.headerName.compareTo(food2.headerName);
                }
            });

            mAdapter.notifyDataSetChanged();
        }

    }

    public void setOnFollowOnListener(OnFollowOnListener onFollowOnListener) {
        this.onFollowOnListener = onFollowOnListener;
    }

    /**
     * Redraws the rows each time the page's visibility changes, so labels changed on the other
     * page show up; before onCreateView, mAdapter is null and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

}
