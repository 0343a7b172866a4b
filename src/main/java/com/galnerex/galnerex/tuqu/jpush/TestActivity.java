package com.galnerex.galnerex.tuqu.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tx = new TextView(this);
		tx.setText("用户自定义打开的Activity");
		// The placeholder text stays only when no intent is present; otherwise it shows the
		// notification title and alert.
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			tx.setText("Title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + "  Content : "
					+ bundle.getString(JPushInterface.EXTRA_ALERT));
		}
		addContentView(tx, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
}
