/*
 * Hosts a FoundNewFragment in the FL_found container and hands it the CATEGORY extra from the
 * launching intent. Whenever a broadcast with the BackFound action arrives, the activity behaves
 * as if Back were pressed. The receiver is registered in onCreate and unregistered in onDestroy,
 * so those two calls must stay paired.
 */
package com.galnerex.weitu.app.ui.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

public class NewFoundActivity extends MWTBase2Activity {
    private BackBroadCast backBroadCast;
    /**
     * Action string that senders broadcast to make this activity go back.
     */
    public static final String BackFound = "com.galnerex.weitu.app.ui.found.back";
	private FoundNewFragment foundNewFragment;
	
	private String Category = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfoundactivity);
		GoneBar();
		Intent intent=getIntent();
		Category=intent.getStringExtra("CATEGORY");
		foundNewFragment=new FoundNewFragment();
		Bundle bundle=new Bundle();
		bundle.putString("CATEGORY", Category);
		foundNewFragment.setArguments(bundle);
		// Adds the fragment only on a fresh start, because after recreation the fragment manager
		// restores the earlier one. Adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.FL_found, foundNewFragment).commit();
		}
		broadcast();
	}
	
	private void broadcast() {
		backBroadCast = new BackBroadCast();
		IntentFilter intent = new IntentFilter();
		intent.addAction(BackFound);
		registerReceiver(backBroadCast, intent);
	}
	
	public class BackBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			NewFoundActivity.this.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, since unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(backBroadCast);
	}
}
