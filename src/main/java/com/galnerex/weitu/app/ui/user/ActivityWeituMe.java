/*
 * Hosts the user's own profile fragment in the Mecontainer view and sends the FRUSHUSERPIC
 * broadcast each time the activity is destroyed.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Intent;
import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

public class ActivityWeituMe extends MWTBase2Activity {
    private UserMeFragment userMeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weitu_meinfo);
        setTitleText("我的主页  ");
        setRightImageGone();
        if (savedInstanceState == null) {
            this.userMeFragment = UserMeFragment.newInstance();
            // The fragment is added into Mecontainer on the first creation of this activity.
            getFragmentManager().beginTransaction().add(R.id.Mecontainer, this.userMeFragment).commit();
        } else {
            // After recreation the FragmentManager has already restored the fragment, so it is
            // looked up instead of added again, which would create a duplicate.
            this.userMeFragment = (UserMeFragment) getFragmentManager().findFragmentById(R.id.Mecontainer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, including recreation after a configuration change.
        sendBroadcast(new Intent("com.galnerex.weitu.app.ui.circle.FRUSHUSERPIC"));
    }
}
