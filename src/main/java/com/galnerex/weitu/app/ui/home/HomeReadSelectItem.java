/*
 * Shows a FoundNewFragment for the title passed in the launching intent and puts that title in the
 * bar. When a broadcast with the action "receiver" carries a non-empty titleName, the bar is
 * renamed. The receiver is registered in onCreate and unregistered in onDestroy, so it lives
 * exactly as long as the activity.
 */
package com.galnerex.weitu.app.ui.home;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.found.FoundNewFragment;

public class HomeReadSelectItem extends MWTBase2Activity {
	private String titleName;
	private int typeNum;
	private MyReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_read_select_item);

		titleName = getIntent().getStringExtra("titleName");
		typeNum = getIntent().getIntExtra("typeNum", 1);
		setTitleText(titleName);
		FragmentTransaction  transaction = getFragmentManager().beginTransaction();
		// replace leaves only this fragment in the container, even if onCreate runs again.
		transaction.replace(R.id.homeReadSelectItemId, FoundNewFragment.newInstance(titleName));
		transaction.commit();
		myReceiver = new MyReceiver();
		IntentFilter intent = new IntentFilter();
		intent.addAction("receiver");
		registerReceiver(myReceiver, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String titname = intent.getStringExtra("titleName");
			// A broadcast with no title or an empty title leaves the current title unchanged.
			if (!TextUtils.isEmpty(titname)) {
				setTitleText(titname);
			}
		}
		
	}

}
