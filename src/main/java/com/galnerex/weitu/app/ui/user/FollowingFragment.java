/*
 * Shows the users that userID follows, with a letter sidebar bound to the list. On view creation,
 * checkUpMyId starts loadOtherFollowing for any user other than the signed-in one. The public
 * loadFollowing serves the signed-in user through MyFriendManager. When uniq is 0, both loaders
 * hand off to loadFollower, which removes from mFollowingModels everyone who follows back before
 * the adapter is set. A receiver is registered in onCreateView and unregistered in onDestroyView,
 * and it removes a user's rows when a follow change is broadcast.
 */
package com.galnerex.weitu.app.ui.user;

import android.annotation.SuppressLint;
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
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.UserFollowDataManager;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.common.FragmentSidebarFlow;
import com.galnerex.weitu.app.utils.ErrorPageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * State comes only from the constructor; userID and uniq decide which loaders run once the view
 * exists.
 */
@SuppressLint("ValidFragment")
public class FollowingFragment extends Fragment {
      private Context mContext;
      private FragmentSidebarFlow   friendFragmentSidebar;
      private ListView listfollowings;
      private TextView tv_Empty;
      private String userID;
     private NEWfollowAdapter adapter;

       private  ErrorPageManager mErrorPageManager;
       private FlooserUpdateBroast friendUpdateBroast;
      private List<FollowModel> mFollowingModels=new ArrayList<FollowModel>();
      private List<FollowModel> mFollowerModels=new ArrayList<FollowModel>();
      /**
       * 0 chains a follower fetch and filters the followings; any other value shows the followings
       * unchanged.
       */
      private  int uniq;


    @SuppressLint("ValidFragment")
    public FollowingFragment(Context context,String id,int uniq){
        this.mContext=context;
        this.userID=id;
        this.uniq=uniq;
    }

     /**
      * The list is found before the sidebar is bound to it; loading starts before the receiver is
      * registered.
      */
     @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mwtfollowings, container, false);
        listfollowings=(ListView)view.findViewById(R.id.list_followings);
        friendFragmentSidebar = (FragmentSidebarFlow)view.findViewById(R.id.letterIndexerView_floowing);
        friendFragmentSidebar.setListView(listfollowings);
        checkUpMyId();
        recevieceCircleBroast();
        return view;
    }

    /**
     * The signed-in id is compared as text via id+"", so userID "42" matches id 42 and nothing
     * loads here. With nobody signed in, any userID loads as another user's. userID must be
     * non-null when someone is signed in.
     */
    private void checkUpMyId() {
        UserInfoData infoData= MWTUserManager.getInstance().getmCurrentUser();
        if (infoData!=null){
            if (!userID.equals(infoData.id+"")){
                loadOtherFollowing();
            }
        }else{
            loadOtherFollowing();
        }
    }

    /**
     * Pairs with the registration made in onCreateView on the same mContext.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(friendUpdateBroast);

    }

    /**
     * Nothing in this class calls it. Rows are appended without clearing, so a second call
     * duplicates them; with uniq 0, loadFollower(false) filters the list and sets the adapter.
     */
    public void loadFollowing(){
        MyFriendManager.getInstall().getFollowingInfo2(mContext,new OnAsyncResultListener<List<FollowModel>>() {
            @Override
            public void onSuccess(List<FollowModel> followingInfoList) {

                if (followingInfoList != null) {
                    mFollowingModels.addAll(followingInfoList);

                    if(uniq==0){
                        loadFollower(false);
                    }else {
                        adapter=new NEWfollowAdapter(mContext,1,1,mFollowingModels);
                        listfollowings.setAdapter(adapter);
                    }
                    // Shown for a non-null result, then hidden by the next check when the list is
                    // null or empty; with uniq 0, loadFollower sets it again after filtering.
                    friendFragmentSidebar.setVisibility(View.VISIBLE);
                }
                if (followingInfoList==null||followingInfoList.size()==0){
                    friendFragmentSidebar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onCache(int code, List<FollowModel> result) {

            }

        });

    }

    /**
     * Reached from loadFollowing and loadOtherFollowing when uniq is 0. It fetches the followers
     * of the signed-in user through MyFriendManager.getFollowerInfo, or of the other user.
     */
    private void loadFollower(final boolean other){

        // One listener serves both sources; other is final so the anonymous class can read it.
        OnAsyncResultListener<List<FollowModel>> listener = new OnAsyncResultListener<List<FollowModel>>() {
            @Override
            public void onSuccess(List<FollowModel> followingInfoList) {

                if (followingInfoList != null) {
                    // Cleared first, so a repeat fetch replaces the followers rather than adding
                    // to them.
                    mFollowerModels.clear();
                    mFollowerModels.addAll(followingInfoList);
                    // drop followed users that also follow back
                    for (int i=0;i<mFollowingModels.size();i++){
                        for (int j=0;j<mFollowerModels.size();j++){
                            // Here the outer loop walks the followings and removes from them, with
                            // i-- so the element shifted into slot i is checked next. Example:
                            // followings [A,B,C] and followers [A]: A is removed at i=0, i becomes
                            // -1 and then 0, and B is tested.
                            if (mFollowingModels.get(i).userId==mFollowerModels.get(j).userId){
                                mFollowingModels.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    // other selects 2 for another user and 1 for the signed-in user, matching the
                    // first adapter argument each loader uses when uniq is nonzero.
                    adapter=new NEWfollowAdapter(mContext,other ? 2 : 1,1,mFollowingModels);
                    listfollowings.setAdapter(adapter);

                    // If every followed user follows back, the list ends empty and the sidebar
                    // goes GONE.
                    if (mFollowingModels==null||mFollowingModels.size()==0){
                        friendFragmentSidebar.setVisibility(View.GONE);
                    }else {
                        friendFragmentSidebar.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onCache(int code, List<FollowModel> result) {

            }

        };
        if (other) {
            UserFollowDataManager.getInstall().getOtherFollower(mContext, userID, listener);
        } else {
            MyFriendManager.getInstall().getFollowerInfo(mContext, listener);
        }

    }

    /**
     * A fresh receiver is made on each call and kept in the field, so onDestroyView unregisters
     * that same object.
     */
    private void recevieceCircleBroast() {
        friendUpdateBroast = new FlooserUpdateBroast();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("FOLLOWCHANGESUCCESS");
        mContext.registerReceiver(friendUpdateBroast, mfilter);
    }

    private class FlooserUpdateBroast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing id extra yields 0. Matching rows are removed whatever the followed flag
            // says, and nothing happens until an adapter has been set.
            int userid = intent.getIntExtra(CircleFragment.CIRCLEUSERID,0);
            intent.getBooleanExtra(CircleFragment.CIRCLEFOLLOWED,false);
            if (adapter != null) {
                if (mFollowingModels != null) {
                    for (int i = 0; i < mFollowingModels.size(); i++) {
                        if (mFollowingModels.get(i).userId == userid) {
                            mFollowingModels.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }


    /**
     * Fills the list with the other user's following list. When uniq is 0, it then filters through
     * the other user's followers before setting an adapter.
     */
    private void loadOtherFollowing(){
        // The followings are cleared first, so repeated calls replace the list.
        UserFollowDataManager.getInstall().getOtherFollowing(mContext, userID, new OnAsyncResultListener<List<FollowModel>>() {
            @Override
            public void onSuccess(List<FollowModel> result) {
                if (result != null) {
                    mFollowingModels.clear();
                    mFollowingModels.addAll(result);
                    if (uniq==0){
                        loadFollower(true);
                    }else {
                        adapter=new NEWfollowAdapter(mContext,2,1,mFollowingModels);
                        listfollowings.setAdapter(adapter);
                    }

                    // With uniq 0 this uses the unfiltered count; loadFollower sets it again after
                    // filtering.
                    if (mFollowingModels==null||mFollowingModels.size()==0){
                        friendFragmentSidebar.setVisibility(View.GONE);
                    }else {
                        friendFragmentSidebar.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onCache(int code, List<FollowModel> result) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });

    }
}
