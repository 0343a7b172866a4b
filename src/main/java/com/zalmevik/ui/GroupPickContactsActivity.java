package com.zalmevik.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.zalmevik.utils.NewGroupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks contacts for a new chat group named by "groupName" and creates it on the server with
 * them as members, then in the chat client; RESULT_OK once created.
 */
public class GroupPickContactsActivity extends BaseActivity {

	private static final int MAX_USERS = 200;

	private List<EaseUser> mContacts;
	private ListView mListView;
	private String mGroupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_group_pick);
		mGroupName = getIntent().getStringExtra("groupName");
		mContacts = ContactListFragment.sortedContacts();
		List<String> names = new ArrayList<String>();
		for (EaseUser user : mContacts) {
			names.add(user.getNick());
		}
		mListView = (ListView) findViewById(R.id.screens3_group_list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setEmptyView((TextView) findViewById(R.id.screens3_group_empty));
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		findViewById(R.id.screens3_group_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(v);
			}
		});
	}

	private void save(final View button) {
		final List<String> members = new ArrayList<String>();
		for (int i = 0; i < mContacts.size(); i++) {
			if (mListView.isItemChecked(i)) {
				members.add(mContacts.get(i).getUsername());
			}
		}
		if (members.isEmpty()) {
			Toast.makeText(this, R.string.screens3_group_none, Toast.LENGTH_SHORT).show();
			return;
		}
		button.setEnabled(false);
		final String name = mGroupName == null ? "" : mGroupName;
		HttpUserManager.getInstall(this).createChatGroup(name, name, true, false, MAX_USERS,
				NewGroupUtils.getMembers(members.toArray(new String[members.size()])),
				new OnAsyncResultListener<SmsCodeData>() {
					@Override
					public void onSuccess(SmsCodeData result) {
						// the server made the group on the chat server; data is its id
						EMClient.getInstance().groupManager().createGroup(result.data, members);
						NewGroupUtils.createGroupSuccessful(name);
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(int code, String msg) {
						button.setEnabled(true);
						Toast.makeText(GroupPickContactsActivity.this, R.string.screens3_group_failed, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCache(int code, SmsCodeData result) {
					}
				});
	}
}
