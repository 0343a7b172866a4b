package com.galnerex.galnerex.tuqu.jpush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the custom push messages that MyReceiver forwards while this screen is in front
 * ({@link #isForeground}).
 */
public class MainActivity extends Activity {

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static boolean isForeground = false;

	private TextView mMessages;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			StringBuilder sb = new StringBuilder(mMessages.getText());
			sb.append(intent.getStringExtra("message"));
			String extras = intent.getStringExtra("extras");
			if (!ExampleUtil.isEmpty(extras)) {
				sb.append("\n").append(extras);
			}
			sb.append("\n\n");
			mMessages.setText(sb.toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMessages = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		mMessages.setPadding(pad, pad, pad, pad);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(mMessages);
		setContentView(scroll);
		registerReceiver(mReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
