package com.zalmevik.ui;

import android.os.Bundle;

import com.galnerex.weitu.R;

/**
 * The contact list on its own screen; "source" is handed on to the fragment.
 */
public class ContactListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_chat_container);
		((android.widget.TextView) findViewById(R.id.screens3_chat_title)).setText(R.string.screens3_contacts);
		if (savedInstanceState == null) {
			ContactListFragment fragment = new ContactListFragment();
			Bundle args = new Bundle();
			args.putInt("source", getIntent().getIntExtra("source", -1));
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.screens3_container, fragment).commit();
		}
	}
}
