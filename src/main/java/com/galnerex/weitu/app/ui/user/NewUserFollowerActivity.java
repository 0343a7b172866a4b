/*
 * Shows the followers of the user whose id arrives in the USERID extra, through a FollowerFragment
 * built with that id. Each time the screen is created, it also asks MyFriendManager to sync
 * following and follower data.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

public class NewUserFollowerActivity extends MWTBase2Activity {
    private Context mContext;
    private RelativeLayout rl_userfollwer;
    private FollowerFragment followerFragment;
    /**
     * Intent extra key for the user id; its value is this class's full name.
     */
    public static String USERID = "com.galnerex.weitu.app.ui.user.NewUserFollowerActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored, as FollowerFragment has no empty constructor: a
        // recreated screen builds its list again from the intent, as on first open.
        super.onCreate(null);
        setContentView(R.layout.newuserfollwerlayout);
        mContext = this;
        setTitleText("粉丝");
        setRightImageGone();
        rl_userfollwer = (RelativeLayout) findViewById(R.id.rl_userfollwer);
        String userId = getIntent().getStringExtra(USERID);
        // With a missing or empty id, the container stays empty, but the sync below still runs.
        if (!TextUtils.isEmpty(userId)) {
            followerFragment = new FollowerFragment(mContext, userId, 1);
            // Called before the transaction is committed, so loading starts before the fragment is
            // attached.
            followerFragment.loadFollowers();
            getFragmentManager().beginTransaction().add(R.id.rl_userfollwer, followerFragment).commit();
        }
        MyFriendManager.getInstall().syncFollowingFollower(this, null);
    }

}
