/*
 * Shows the followers of the user whose id is in userID, with a letter sidebar bound to the list.
 * When the view is created, checkUpMyId starts loadOtherFollowers for any user other than the
 * signed-in one, or when nobody is signed in. The public loadFollowers does the same for the
 * signed-in user through MyFriendManager. With uniq at 0, each follower fetch is chained to a
 * fetch of that user's followings, and the adapter is set only after followers found in those
 * followings are removed. A receiver is registered in onCreateView and unregistered in
 * onDestroyView, and it updates meFollowed on the shown rows when a follow change is broadcast.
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
 * All state comes from the constructor rather than a Bundle; the loaders read userID and uniq once
 * the view is created.
 */
@SuppressLint("ValidFragment")
public class FollowerFragment extends Fragment {


    /**
     * Used as the context for every fetch and adapter, and as the object the receiver is
     * registered on and unregistered from.
     */
    private Context mContext;
    public static final String   ISUNIQ="MWTFollowingsActivity";
    private String userID;
    /**
     * 0 chains a second fetch and filters the followers before display; any other value shows the
     * fetched followers unchanged.
     */
    private int uniq;
    private FragmentSidebarFlow friendFragmentSidebar;
    private ListView listfollowers;
    /**
     * Replaced by a new adapter on every completed load; while it is still null, follow-change
     * broadcasts are ignored.
     */
    private  NEWfollowAdapter adapter;
    private TextView followerEmpty;

    private ErrorPageManager mErrorPageManager;
    private FlooserUpdateBroast friendUpdateBroast;
    private List<FollowModel> mFollowingModels=new ArrayList<FollowModel>();
    /**
     * The list every adapter here is built on; the receiver edits it in place before notifying the
     * adapter.
     */
    private List<FollowModel> mFollowerModels=new ArrayList<FollowModel>();

    @SuppressLint("ValidFragment")
    public FollowerFragment(Context context, String id,int uniq){
        this.mContext=context;
        this.userID=id;
        this.uniq=uniq;
    }

    /**
     * The list must be found before the sidebar is bound to it; loading starts before the receiver
     * is registered.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mwtfollower, container, false);
        listfollowers=(ListView)view.findViewById(R.id.list_followers);
        friendFragmentSidebar = (FragmentSidebarFlow)view.findViewById(R.id.letterIndexerView_floower);
        friendFragmentSidebar.setListView(listfollowers);
        checkUpMyId();
       recevieceCircleBroast();
        return view;
    }

    /**
     * The signed-in id is turned into text with id+"", so userID "42" and id 42 count as the same
     * user and nothing is loaded here. userID must be non-null when someone is signed in, since
     * equals is called on it.
     */
    private void checkUpMyId() {
        UserInfoData infoData= MWTUserManager.getInstance().getmCurrentUser();
        if (infoData!=null){
           if (!userID.equals(infoData.id+"")){
               loadOtherFollowers();
           }
        }else{
            loadOtherFollowers();
        }

    }

    /**
     * Each onCreateView registers a new receiver, so this keeps one registration per view lifetime
     * on the same mContext.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(friendUpdateBroast);

    }

    /**
     * Nothing in this class calls it. Rows are appended without clearing mFollowerModels first, so
     * a second call adds them again.
     */
    public void loadFollowers(){
        MyFriendManager.getInstall().getFollowerInfo2(mContext,new OnAsyncResultListener<List<FollowModel>>() {
            @Override
            public void onSuccess(List<FollowModel> followerInfoList) {
                if (followerInfoList != null) {
                    mFollowerModels.addAll(followerInfoList);
                      // With uniq 0 the adapter is left to loadFollowing, which sets it after
                      // filtering; otherwise the followers are shown at once.
                      if(uniq==0){
                          loadFollowing();
                      }else {
                          adapter=new NEWfollowAdapter(mContext,1,0,mFollowerModels);
                          listfollowers.setAdapter(adapter);
                      }
                    // Shown for any non-null result; the next check then hides it for a null or
                    // empty one. An empty list ends GONE, and three followers end VISIBLE. With
                    // uniq 0 this count is taken before filtering, and loadFollowing sets it
                    // again.
                    friendFragmentSidebar.setVisibility(View.VISIBLE);
                }
                if (followerInfoList==null||followerInfoList.size()==0){
                    friendFragmentSidebar.setVisibility(View.GONE);
                }

            }

            // Failures and cached results are dropped, so the list stays as it was and no adapter
            // is set.
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onCache(int code, List<FollowModel> result) {

            }
        });

    }

    private void loadFollowing(){

        MyFriendManager.getInstall().getFollowingInfo(mContext,new OnAsyncResultListener<List<FollowModel>>() {
            @Override
            public void onSuccess(List<FollowModel> followingInfoList) {

                if (followingInfoList != null) {
                    mFollowingModels.addAll(followingInfoList);
                    // drop followers that are also followed back
                    for (int i=0;i<mFollowerModels.size();i++){
                           for (int j=0;j<mFollowingModels.size();j++){
                               // After remove(i), the next follower shifts into slot i, so i--
                               // makes the outer loop test that slot again, and break stops
                               // comparing the removed one. Example: followers [A,B,C] and
                               // followings [B]: B at i=1 is removed, i drops to 0 and rises back
                               // to 1, where C now sits.
                               if (mFollowingModels.get(j).userId==mFollowerModels.get(i).userId){
                                    mFollowerModels.remove(i);
                                    i--;
                                    break;
                               }
                           }
                    }
                    adapter=new NEWfollowAdapter(mContext,1,0,mFollowerModels);
                    listfollowers.setAdapter(adapter);
                    
                    // If every follower is also followed, the filtered list is empty and the
                    // sidebar goes GONE.
                    if (mFollowerModels==null||mFollowerModels.size()==0){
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

        });

    }

    /**
     * A new receiver is made on each call and kept in the field, so onDestroyView unregisters the
     * one from the latest onCreateView.
     */
    private void recevieceCircleBroast() {
        friendUpdateBroast = new FlooserUpdateBroast();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("FOLLOWCHANGESUCCESS");
        mContext.registerReceiver(friendUpdateBroast, mfilter);
    }

    /**
     * Sets meFollowed on each follower whose userId equals the broadcast id to the broadcast flag.
     */
    private class FlooserUpdateBroast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing id extra yields 0, and a missing flag yields false.
            int userid = intent.getIntExtra(CircleFragment.CIRCLEUSERID,0);
            boolean followed = intent.getBooleanExtra(CircleFragment.CIRCLEFOLLOWED,false);
            // Until a load has set an adapter, the broadcast is dropped even if mFollowerModels
            // already holds rows, as it does while a uniq 0 chain waits for its second fetch.
            if (adapter != null) {
                if (mFollowerModels != null) {
                    // Every row with a matching userId is updated, not just the first.
                    for (int i = 0; i < mFollowerModels.size(); i++) {
                        if (mFollowerModels.get(i).userId == userid) {
                            mFollowerModels.get(i).meFollowed=followed;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }


    /**
     * The follower list is cleared before it is filled, so repeated calls replace it rather than
     * append.
     */
    private void loadOtherFollowers(){
        UserFollowDataManager.getInstall().getOtherFollower(mContext, userID, new OnAsyncResultListener<List<FollowModel>>() {
            @Override
            public void onSuccess(List<FollowModel> result) {

                if (result != null) {
                    mFollowerModels.clear();
                    mFollowerModels.addAll(result);
                    if (uniq==0){
                        loadOtherFollowing();
                    }else {
                        adapter=new NEWfollowAdapter(mContext,2,0,mFollowerModels);
                        listfollowers.setAdapter(adapter);
                    }

                    // With uniq 0 this reflects the unfiltered count; loadOtherFollowing sets it
                    // again after filtering.
                    if (mFollowerModels==null||mFollowerModels.size()==0){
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

    /**
     * Replaces the followings, removes the followers found in them with the same index handling as
     * loadFollowing, and then builds the adapter.
     */
    private void loadOtherFollowing(){
        UserFollowDataManager.getInstall().getOtherFollowing(mContext, userID, new OnAsyncResultListener<List<FollowModel>>() {
            @Override
            public void onSuccess(List<FollowModel> result) {
                if (result != null) {
                    mFollowingModels.clear();
                    mFollowingModels.addAll(result);
                    // drop followers that are also followed back
                    for (int i=0;i<mFollowerModels.size();i++){
                        for (int j=0;j<mFollowingModels.size();j++){
                            if (mFollowingModels.get(j).userId==mFollowerModels.get(i).userId){
                                mFollowerModels.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    adapter=new NEWfollowAdapter(mContext,2,0,mFollowerModels);
                    listfollowers.setAdapter(adapter);

                    if (mFollowerModels==null||mFollowerModels.size()==0){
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
