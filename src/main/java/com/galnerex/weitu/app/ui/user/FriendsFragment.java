/*
 * Shows the signed-in user's friends, fetched in one call to
 * MyFriendManager.getFollowerAndFollowing, in a list with a letter sidebar and an empty-state
 * text. The adapter is made once in init and is then handed each fetched list through
 * setmFollowModels. A receiver is registered in onCreateView and unregistered in onDestroyView.
 * When a follow change is broadcast, it drops that user's rows and then refreshes the list and the
 * sidebar.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.common.FragmentSidebarFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes no constructor arguments; its context and userID come from the host activity.
 */
public class FriendsFragment extends Fragment {

    private Context mContext;
    private FragmentSidebarFriend friendFragmentSidebar;
    private ListView friendList;
    private MyFriendAdapter mAdapter;
    private String userID;
    private List<FollowModel> mFollowingModels=new ArrayList<FollowModel>();
    private List<FollowModel> mFollowerModels=new ArrayList<FollowModel>();
    private List<FollowModel> mFollowModels=new ArrayList<FollowModel>();
   private FriendUpdateBroast friendUpdateBroast;
    private  TextView friendEmpty;

    /**
     * Key of the activity intent extra that init reads into userID.
     */
    public static  String  MyFriendListUSERID="MyFriendListUSERID";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as context, so registering on mContext and unregistering
        // through getActivity() reach the same object while the fragment stays attached.
        mContext=getActivity();
        View view = inflater.inflate(R.layout.myfriendlist, container, false);
        friendList=(ListView) view.findViewById(R.id.friendListView);
        friendFragmentSidebar = (FragmentSidebarFriend) view.findViewById(R.id.letterIndexerView_friend);
        friendEmpty =(TextView) view.findViewById(R.id.friendEmpty);
        // The ListView shows friendEmpty whenever the adapter reports no rows.
        friendList.setEmptyView(friendEmpty);
        // init must run before loadFollowing so that mAdapter exists when the result arrives and
        // setmFollowModels is called on it.
        init();
        recevieceCircleBroast();
        loadFollowing();
        return view;
    }
    private void init(){
        mAdapter=new MyFriendAdapter(mContext);
        friendList.setAdapter(mAdapter);
        friendFragmentSidebar.setListView(friendList);
        // Null when the host activity's intent lacks this extra.
        userID=getActivity().getIntent().getStringExtra(MyFriendListUSERID);
    }

    /**
     * One call returns the combined list. It replaces mFollowModels and is passed to the adapter.
     */
    public void loadFollowing(){
        MyFriendManager.getInstall().getFollowerAndFollowing(mContext,new OnAsyncResultListener<List<FollowModel>>() {
            @Override
            public void onSuccess(List<FollowModel> friendlist) {
                if (friendlist!=null){
                    // Cleared first, so each load replaces the shown friends instead of appending
                    // to them.
                    mFollowModels.clear();
                    mFollowModels.addAll(friendlist);
                    mAdapter.setmFollowModels(mFollowModels);
                    // Shown for a non-null result and hidden by the next check when the result is
                    // null or empty.
                    friendFragmentSidebar.setVisibility(View.VISIBLE);
                }
                if (friendlist==null||friendlist.size()==0){
                    friendFragmentSidebar.setVisibility(View.GONE);
                }
            }

            // Failures and cached results are ignored, leaving the current list in place.
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onCache(int code, List<FollowModel> result) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(friendUpdateBroast);

    }

    private void recevieceCircleBroast() {
        friendUpdateBroast = new FriendUpdateBroast();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("FOLLOWCHANGESUCCESS");
        mContext.registerReceiver(friendUpdateBroast, mfilter);
    }
    private class FriendUpdateBroast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing id extra yields 0; rows are removed whatever the followed flag carries.
            int userid = intent.getIntExtra(CircleFragment.CIRCLEUSERID,0);
            intent.getBooleanExtra(CircleFragment.CIRCLEFOLLOWED,false);
            if (mAdapter != null) {
                if (mFollowModels != null) {
                    for (int i = 0; i < mFollowModels.size(); i++) {
                        if (mFollowModels.get(i).userId == userid) {
                            mFollowModels.remove(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // After removals, the empty view is set again and the sidebar follows the new
                    // count; for example, removing the only friend leaves size 0, so the sidebar
                    // goes GONE.
                    friendList.setEmptyView(friendEmpty);
                    if (mFollowModels==null||mFollowModels.size()==0){
                        friendFragmentSidebar.setVisibility(View.GONE);
                    }else {
                        friendFragmentSidebar.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }
}
