/*
 * Shows the users followed by the user whose id arrives in the USERID extra, through a
 * FollowingFragment built with that id. Each time the screen is created, it also asks
 * MyFriendManager to sync following and follower data.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

public class NewUserFolloweringActivity extends MWTBase2Activity{
    /**
     * Intent extra key for the user id; its value is this class's full name.
     */
    public static String USERID="com.galnerex.weitu.app.ui.user.NewUserFolloweringActivity";
    private FollowingFragment followingFragment;
    private RelativeLayout rl_followering;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored, as FollowingFragment has no empty constructor: a
        // recreated screen builds its list again from the intent, as on first open.
        super.onCreate(null);
        setContentView(R.layout.newfollowering);
        mContext=this;
        setTitleText("关注");
        setRightImageGone();
        rl_followering=(RelativeLayout) findViewById(R.id.rl_followering);
        String userid = getIntent().getStringExtra(USERID);
        // With a missing or empty id, the container stays empty, but the sync below still runs.
        if (!TextUtils.isEmpty(userid)) {
            followingFragment=new FollowingFragment(mContext,userid,1);
            // Called before the transaction is committed, so loading starts before the fragment is
            // attached.
            followingFragment.loadFollowing();
            getFragmentManager().beginTransaction().add(R.id.rl_followering,followingFragment).commit();
        }
        MyFriendManager.getInstall().syncFollowingFollower(this, null);
    }

}
