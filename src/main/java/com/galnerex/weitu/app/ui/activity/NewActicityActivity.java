/*
 * Hosts NewActivityHomeFragment in R.id.FL_activity and goes back when a broadcast with the
 * BackFound action arrives. The fragment's back area sends that broadcast.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

public class NewActicityActivity extends MWTBase2Activity {

	/**
	 * The action shared with NewActivityHomeFragment, which sends it.
	 */
	public static final String BackFound = "com.galnerex.weitu.app.ui.activity.back";

	private NewActivityHomeFragment activityHomeFragment;

	private ABackBroadCast backBroadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity);
		GoneBar();

		// A fresh start adds the fragment; after recreation the FragmentManager restores it, so it
		// is looked up instead of being added a second time.
		if (savedInstanceState == null) {
			activityHomeFragment = NewActivityHomeFragment.newInstance(true);
			getFragmentManager().beginTransaction()
			.add(R.id.FL_activity, activityHomeFragment).commit();
		} else {
			activityHomeFragment = (NewActivityHomeFragment) getFragmentManager()
					.findFragmentById(R.id.FL_activity);
		}

		broadcast();
	}

	private void broadcast() {
		backBroadCast = new ABackBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BackFound);
		// Registered in onCreate and removed in onDestroy, so the receiver lives exactly as long
		// as the activity.
		registerReceiver(backBroadCast, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(backBroadCast);
	}

	public class ABackBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Treats the broadcast like a press of the back key.
			NewActicityActivity.this.onBackPressed();
		}
	}
	
}
