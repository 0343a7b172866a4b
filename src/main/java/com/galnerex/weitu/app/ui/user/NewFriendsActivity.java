/*
 * Hosts the friends list as a FriendsFragment inside a titled screen with the right-hand image
 * hidden.
 */
package com.galnerex.weitu.app.ui.user;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

public class NewFriendsActivity extends MWTBase2Activity{
    private RelativeLayout rl_userfriends;
    private FriendsFragment friendsFragment;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendsactivitylayout);
        setTitleText("好友");
        setRightImageGone();
        rl_userfriends=(RelativeLayout) findViewById(R.id.rl_userfriends);
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, so it is looked up by container id instead of being added twice.
        if (savedInstanceState == null) {
            friendsFragment=new FriendsFragment();

            getFragmentManager().beginTransaction().add(R.id.rl_userfriends, friendsFragment).commit();
        } else {
            friendsFragment=(FriendsFragment) getFragmentManager().findFragmentById(R.id.rl_userfriends);
        }

    }
}
